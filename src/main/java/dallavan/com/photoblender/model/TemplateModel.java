/*
 * Describes one collage template and carries it between screens as a Parcelable. Every field is
 * final except fileName and thumb, which are public and start equal. getPhotoCount reads the
 * parsed SVG, so the cell count comes from the SVG and not from groupId. writeToParcel and the
 * Parcel constructor must list the seven fields in the same order so that CREATOR can rebuild a
 * copy.
 */
package dallavan.com.photoblender.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lib.collageview.helpers.svg.SVGItem;

/**
 * One collage template: its type (4097, 4113, 4369, or 8466 for magazine), its group (the
 * number of photos), the SVG of its cells and, for a magazine, the picture file name shared by
 * magazine/thumb/&lt;group&gt;/ and magazine/picture/&lt;group&gt;/.
 */
public class TemplateModel implements Parcelable {
    private final int type;
    private final int groupId;
    private final String name;
    private final String path;
    private final SVGItem svgItem;
    public String fileName;
    public String thumb;

    public TemplateModel(int type, int groupId, String name, String path, SVGItem svgItem, String fileName) {
        this.type = type;
        this.groupId = groupId;
        this.name = name;
        this.path = path;
        this.svgItem = svgItem;
        this.fileName = fileName;
        // thumb starts as the same name as fileName, which matches the file name shared by the
        // thumb and picture folders, until a caller assigns a new value.
        this.thumb = fileName;
    }

    public int getType() {
        return type;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getFolderName() {
        // The group id as text, e.g. groupId 4 gives "4", which is the group segment of the
        // magazine folders.
        return String.valueOf(groupId);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same value as getName.
     */
    public String getTitle() {
        return name;
    }

    /** The cell count of the template. */
    public int getPhotoCount() {
        return svgItem.getCellCount();
    }

    /** The SVG asset, e.g. "11/4/4369_1.svg". */
    public String getPath() {
        return path;
    }

    public SVGItem getSvgItem() {
        return svgItem;
    }

    /**
     * Reads the fields in writeToParcel's order; any other order would put values into the wrong
     * fields.
     */
    protected TemplateModel(Parcel in) {
        type = in.readInt();
        groupId = in.readInt();
        name = in.readString();
        path = in.readString();
        svgItem = in.readParcelable(SVGItem.class.getClassLoader());
        fileName = in.readString();
        thumb = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(groupId);
        dest.writeString(name);
        dest.writeString(path);
        // writeParcelable stores SVGItem's class name with the data, which is why the reader
        // passes SVGItem's class loader.
        dest.writeParcelable(svgItem, flags);
        dest.writeString(fileName);
        dest.writeString(thumb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TemplateModel> CREATOR = new Creator<TemplateModel>() {
        @Override
        public TemplateModel createFromParcel(Parcel in) {
            return new TemplateModel(in);
        }

        @Override
        public TemplateModel[] newArray(int size) {
            return new TemplateModel[size];
        }
    };
}
