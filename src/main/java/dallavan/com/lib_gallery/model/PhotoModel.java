/*
 * Parcelable holder for one file path, so photo lists can travel in intent extras between the
 * gallery and its caller. Only path is written and read back.
 */
package dallavan.com.lib_gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo on the device, by its file path.
 */
public class PhotoModel implements Parcelable {
    public String path;

    public PhotoModel(String path) {
        this.path = path;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so adding a field means changing
     * both together.
     */
    protected PhotoModel(Parcel in) {
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel in) {
            return new PhotoModel(in);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };
}
