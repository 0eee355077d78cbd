/*
 * load fills a static, type-keyed map once from the asset folders, and the getters read from it.
 * The getters return empty results for unknown types, and before load has run. Each folder's
 * entries are sorted by numeric group, then by name. This keeps each group's templates contiguous,
 * which getTemplateGroups relies on. Magazine models are appended to the "4097" list as well, so
 * getters filter on the model's own type.
 */
package dallavan.com.photoblender.data;

import android.content.Context;

import com.lib.collageview.helpers.svg.SVGItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dallavan.com.photoblender.model.TemplateModel;

/**
 * The collage templates shipped in assets. Square (ratio 1:1) layouts are
 * 11/&lt;photo count&gt;/&lt;type&gt;_&lt;n&gt;.svg; the same names under 34/ and 45/ are the 3:4 and 4:5
 * versions. Magazine layouts are magazine/svg/&lt;photo count&gt;/&lt;name&gt;.svg, with the picture
 * &lt;name&gt;.png in magazine/picture/ and magazine/thumb/. Templates are grouped by photo count.
 * The home screen has no magazine tab: its third tab (4097) lists the magazine layouts after its
 * own.
 */
public class TemplateRepository {
    /**
     * Also used as the map key "8466" via String.valueOf.
     */
    public static final int TYPE_MAGAZINE = 8466;
    /** Templates by type, the key being the decimal type ("4097", "4113", "4369", "8466"). */
    public static final Map<String, List<TemplateModel>> templatesByType = new HashMap<>();

    /** Reads the catalog once; "4097" also gets the magazine layouts. */
    public static synchronized void load(Context context) {
        // Once any key exists the load is never repeated. That holds even if an earlier attempt
        // stopped partway, since the keys are put before reading begins.
        if (!templatesByType.isEmpty()) return;
        // The four lists exist before reading, because addFolder looks them up with get.
        for (String type : new String[]{"4097", "4113", "4369", "8466"}) {
            templatesByType.put(type, new ArrayList<TemplateModel>());
        }
        try {
            addFolder(context, "11", false);
            addFolder(context, "magazine/svg", true);
            // Square templates come first in "4097", followed by the same magazine model objects
            // that are also in "8466".
            templatesByType.get("4097").addAll(templatesByType.get("8466"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addFolder(Context context, String root, boolean magazine) throws Exception {
        List<String> files = new ArrayList<>();
        for (String group : context.getAssets().list(root)) {
            // "group/file" entries come from asset managers that list nested files
            if (group.contains("/")) {
                files.add(group);
                continue;
            }
            for (String file : context.getAssets().list(root + "/" + group)) files.add(group + "/" + file);
        }
        // Groups compare numerically, so group 10 follows group 9. Within a group, names compare
        // as strings, so "4097_10" sorts before "4097_2".
        Collections.sort(files, (a, b) -> groupOf(a) != groupOf(b) ? groupOf(a) - groupOf(b) : a.compareTo(b));
        for (String entry : files) {
            // The name is the file name without its folder and extension: "3/4097_12.svg" gives
            // "4097_12".
            String name = entry.substring(entry.indexOf('/') + 1, entry.lastIndexOf('.'));
            String path = root + "/" + entry;
            // A square template's type is the prefix before the first underscore of its name.
            // Magazine templates all get TYPE_MAGAZINE.
            int type = magazine ? TYPE_MAGAZINE : Integer.parseInt(name.substring(0, name.indexOf('_')));
            TemplateModel model = new TemplateModel(type, groupOf(entry), name, path,
                    loadSvgItem(context, path), magazine ? name + ".png" : null);
            templatesByType.get(String.valueOf(type)).add(model);
        }
    }

    /**
     * The numeric folder before the first slash: "3/4097_12.svg" gives 3.
     */
    private static int groupOf(String entry) {
        return Integer.parseInt(entry.substring(0, entry.indexOf('/')));
    }

    /** Parses a template SVG asset; throws when it is missing or holds no cells. */
    public static SVGItem loadSvgItem(Context context, String path) throws Exception {
        // try-with-resources closes the asset stream whether or not parsing succeeds.
        try (InputStream in = context.getAssets().open(path)) {
            return SVGItem.parse(in);
        }
    }

    public static int getCount(int type) {
        List<TemplateModel> list = templatesByType.get(String.valueOf(type));
        return list == null ? 0 : list.size();
    }

    public static List<TemplateModel> getTemplates(int type, int groupId) {
        List<TemplateModel> out = new ArrayList<>();
        List<TemplateModel> list = templatesByType.get(String.valueOf(type));
        if (list == null) return out;
        for (TemplateModel t : list) {
            // The type check matters for "4097", whose list also holds magazine models of type
            // 8466.
            if (t.getType() == type && t.getGroupId() == groupId) out.add(t);
        }
        return out;
    }

    /** The first template of each group, in group order. */
    public static List<TemplateModel> getTemplateGroups(int type) {
        List<TemplateModel> out = new ArrayList<>();
        List<TemplateModel> list = templatesByType.get(String.valueOf(type));
        if (list == null) return out;
        for (TemplateModel t : list) {
            // A model is added only when its group differs from the last one added. This yields
            // each group's first template because the lists are kept sorted by group.
            if (t.getType() == type && (out.isEmpty() || out.get(out.size() - 1).getGroupId() != t.getGroupId())) {
                out.add(t);
            }
        }
        return out;
    }
}
