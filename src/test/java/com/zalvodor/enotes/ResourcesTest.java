/*
 * Robolectric tests on API level 34 that load the app's compiled resources and check them against
 * expectations written here. They check that R constants map back to their names, that layouts and
 * menus inflate with the expected ids, and that strings, plurals, arrays, styles, XML files, raw
 * text, drawables and the application label load. The LAYOUTS and MENUS tables drive the inflation
 * tests, and the static id helper turns a table name into an R constant by reflection. All tests
 * share one application context and its Resources.
 */
package com.zalvodor.enotes;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.view.*;
import android.widget.*;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 34)
public class ResourcesTest {
    /**
     * Namespace URI of android: attributes, needed to read attributes from the parsers in
     * filesLoad.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /** Each layout, then the ids of the views that it holds. */
    private static final String[] LAYOUTS = {
        "account_dialog_title account_dialog_title account_dialog_subtitle", "add_account_text",
        "airpush_notify imageView textView", "datetime_picker datepicker timepicker",
        "dialog_edit_text et_foler_name", "folder_list_item tv_folder_name",
        "note_edit note_title tv_modified_date iv_alert_icon tv_alert_date sv_note_edit note_edit_view note_edit_list"
            + " btn_set_bg_color note_bg_color_selector iv_bg_yellow iv_bg_yellow_select iv_bg_blue iv_bg_blue_select"
            + " iv_bg_white iv_bg_white_select iv_bg_green iv_bg_green_select iv_bg_red iv_bg_red_select font_size_selector"
            + " ll_font_small iv_small_select ll_font_normal iv_medium_select ll_font_large iv_large_select ll_font_super"
            + " iv_super_select",
        "note_edit_list_item cb_edit_item et_edit_text", "note_item note_item tv_name tv_title tv_time",
        "note_list tv_title_bar notes_list btn_new_note ad_layout adView",
        "note_list_dropdown_menu navigation_bar selection_menu", "note_list_footer",
        "settings_header preference_sync_button prefenerece_sync_status_textview",
        "widget_2x widget_bg_image widget_text", "widget_4x widget_bg_image widget_text"};
    /** Each menu, then the ids of its items. */
    private static final String[] MENUS = {
        "call_note_edit menu_delete menu_font_size menu_list_mode menu_share menu_send_to_desktop menu_alert menu_delete_remind",
        "call_record_folder menu_search", "note_edit menu_new_note",
        "note_list menu_new_folder menu_export_text menu_sync menu_setting", "note_list_dropdown action_select_all",
        "note_list_options move delete", "sub_folder menu_new_note menu_search"};
    /**
     * Maps the prefix before an id's first underscore to the class that view must be. Ids with an
     * unlisted prefix, such as "imageView" or "widget_text", fall back to View, which any view
     * satisfies. For example "notes_list" gives "notes", so ListView, and "btn_set_bg_color" gives
     * "btn", so Button.
     */
    private static final Map<String, Class<?>> KINDS = Map.of("tv", TextView.class, "iv", ImageView.class,
        "et", EditText.class, "cb", CheckBox.class, "ll", LinearLayout.class, "btn", Button.class, "sv", ScrollView.class,
        "datepicker", DatePicker.class, "timepicker", TimePicker.class, "notes", ListView.class);

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * Reads a public static int constant of a nested R class by name. A name with no resource
     * makes getField throw NoSuchFieldException, which fails the test as an error rather than an
     * assertion.
     */
    private static int id(Class<?> type, String name) throws Exception {
        return type.getField(name).getInt(null);
    }

    @Test
    public void everyFieldOfRNamesTheResourceOfItsTypeAndName() throws Exception {
        // For each nested R class and each of its fields, getResourceName must give
        // "package:type/entry", for example "com.zalvodor.enotes:layout/note_edit".
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                String name = "com.zalvodor.enotes:" + type.getSimpleName() + "/" + field.getName();
                assertEquals(name, res.getResourceName(field.getInt(null)));
            }
        }
    }

    @Test
    public void eachLayoutInflatesWithItsViews() throws Exception {
        for (String row : LAYOUTS) {
            String[] names = row.split(" ");
            // The first name is the layout and the rest are ids. The throwaway FrameLayout
            // supplies the parent's layout params, while attachToRoot false returns the layout's
            // own root. Rows with no ids, such as "note_list_footer", only check that inflation
            // succeeds.
            View root = LayoutInflater.from(context).inflate(id(R.layout.class, names[0]), new FrameLayout(context), false);
            for (int i = 1; i < names.length; i++) {
                View view = root.findViewById(id(R.id.class, names[i]));
                assertNotNull(names[0] + ": " + names[i], view);
                // Views whose id prefix is unknown only need to exist.
                assertTrue(names[i], KINDS.getOrDefault(names[i].split("_")[0], View.class).isInstance(view));
            }
        }
    }

    @Test
    public void eachMenuInflatesWithItsItems() throws Exception {
        for (String row : MENUS) {
            String[] names = row.split(" ");
            // PopupMenu is used only to obtain a working Menu to inflate into. Its anchor view is
            // required by the constructor.
            Menu menu = new PopupMenu(context, new View(context)).getMenu();
            new MenuInflater(context).inflate(id(R.menu.class, names[0]), menu);
            // The number of ids listed after the menu name must equal menu.size().
            assertEquals(row, names.length - 1, menu.size());
            for (int i = 1; i < names.length; i++) {
                MenuItem item = menu.findItem(id(R.id.class, names[i]));
                String title = item.getTitle().toString();
                // getIdentifier returns 0 when no string shares the item id's name. In that case
                // the title only has to be non-empty. Otherwise it must equal that string.
                int named = res.getIdentifier(names[i], "string", context.getPackageName());
                assertFalse(names[i], title.isEmpty());
                if (named != 0) {
                    assertEquals(names[i], res.getString(named), title);
                }
            }
        }
    }

    @Test
    public void valuesLoad() throws Exception {
        // Every string resource must resolve to non-empty text.
        for (Field field : R.string.class.getFields()) {
            assertFalse(field.getName(), res.getString(field.getInt(null)).isEmpty());
        }
        // The formatted result must contain both arguments, which shows that the format consumes
        // them.
        String moved = res.getString(R.string.format_move_notes_to_folder, 3, "Work");
        assertTrue(moved, moved.contains("3") && moved.contains("Work"));
        // Quantities 1 and 2 must select different texts.
        assertNotEquals(res.getQuantityText(R.plurals.search_results_title, 1),
            res.getQuantityText(R.plurals.search_results_title, 2));
        assertEquals(3, res.getStringArray(R.array.format_for_exported_note).length);
        assertEquals(3, res.getStringArray(R.array.menu_share_ways).length);
        // Pairs each text appearance style with the dimension its textSize must equal. The sizes
        // are compared exactly, with delta 0.
        int[][] sizes = {{R.style.TextAppearanceSuper, R.dimen.text_font_size_super},
            {R.style.TextAppearanceLarge, R.dimen.text_font_size_large},
            {R.style.TextAppearanceMedium, R.dimen.text_font_size_medium},
            {R.style.TextAppearanceNormal, R.dimen.text_font_size_normal}};
        for (int[] size : sizes) {
            TypedArray style = context.obtainStyledAttributes(size[0], new int[] {android.R.attr.textSize});
            assertEquals(res.getDimension(size[1]), style.getDimension(0, 0), 0);
        }
        // Each highlight style's textColor must equal its paired color, and both styles must use
        // user_query_highlight as textColorHighlight.
        int[][] colors = {{R.style.HighlightTextAppearancePrimary, R.color.primary_text_dark},
            {R.style.HighlightTextAppearanceSecondary, R.color.secondary_text_dark}};
        for (int[] color : colors) {
            TypedArray style = context.obtainStyledAttributes(color[0],
                new int[] {android.R.attr.textColor, android.R.attr.textColorHighlight});
            assertEquals(res.getColor(color[1], null), style.getColor(0, 0));
            assertEquals(res.getColor(R.color.user_query_highlight, null), style.getColor(1, 0));
        }
    }

    /**
     * Skips START_DOCUMENT and any other events up to the root element, so getName and the
     * attribute reads refer to that element.
     */
    private XmlResourceParser firstTag(int id) throws Exception {
        XmlResourceParser parser = res.getXml(id);
        while (parser.next() != XmlPullParser.START_TAG) { }
        return parser;
    }

    @Test
    public void filesLoad() throws Exception {
        assertEquals("PreferenceScreen", firstTag(R.xml.preferences).getName());
        // getAttributeResourceValue returns the referenced resource id, or 0 if the attribute is
        // absent, so the hint must reference search_hint rather than hold literal text.
        assertEquals(R.string.search_hint, firstTag(R.xml.searchable).getAttributeResourceValue(ANDROID, "hint", 0));
        assertEquals(R.layout.widget_2x, firstTag(R.xml.widget_2x_info).getAttributeResourceValue(ANDROID, "initialLayout", 0));
        assertEquals(R.layout.widget_4x, firstTag(R.xml.widget_4x_info).getAttributeResourceValue(ANDROID, "initialLayout", 0));
        // The raw introduction must decode as UTF-8 to text that is not only whitespace.
        byte[] introduction = res.openRawResource(R.raw.introduction).readAllBytes();
        assertFalse(new String(introduction, StandardCharsets.UTF_8).isBlank());
        // Every drawable constant must load.
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), context.getDrawable(field.getInt(null)));
        }
    }

    @Test
    public void applicationLabelIsAppName() {
        // loadLabel resolves the label declared for the application through the package manager.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        assertEquals(res.getString(R.string.app_name), label.toString());
    }
}
