/*
 * Plain record of one audio track's metadata that can be passed between components as a Parcelable
 * and copied with clone. writeToParcel and the Parcel constructor walk the same fields in the same
 * order. equals and hashCode rest on trackId alone.
 */
package unnamed;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaTrack implements Parcelable, Cloneable {
    public String trackId;
    public String title;
    public int year;
    public int trackNumber;
    public String album;
    public String artist;
    public long duration;
    public String albumId;
    public String mimeType;
    public String filePath;
    public String displayName;


    public MediaTrack() {

    }

    /**
     * Object.clone makes a shallow copy; every field is a String or a primitive, so the copy
     * shares only immutable values.
     */
    public MediaTrack copy() throws CloneNotSupportedException {
        return (MediaTrack) super.clone();
    }

    /**
     * albumId must hold a decimal number, which is appended as the id to the album-art content
     * URI; a null or non-numeric albumId makes parseLong throw NumberFormatException.
     */
    public Uri getAlbumArtUri() {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                Long.parseLong(albumId));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two tracks are equal only when both trackIds are non-null and match; an argument that is
        // not a MediaTrack falls back to identity comparison.
        if (o != null && o instanceof MediaTrack) {
            MediaTrack track = (MediaTrack) o;
            return track.trackId != null && trackId != null && trackId.equals(track.trackId);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when trackId is null, so tracks stored in hash-based
        // collections need an id.
        return trackId.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. The Parcel constructor must read the same types
        // in the same order, and a new field has to be added to both.
        dest.writeString(trackId);
        dest.writeString(title);
        dest.writeInt(year);
        dest.writeInt(trackNumber);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeLong(duration);
        dest.writeString(albumId);
        dest.writeString(mimeType);
        dest.writeString(filePath);
        dest.writeString(displayName);
    }

    protected MediaTrack(Parcel in) {
        trackId = in.readString();
        title = in.readString();
        year = in.readInt();
        trackNumber = in.readInt();
        album = in.readString();
        artist = in.readString();
        duration = in.readLong();
        albumId = in.readString();
        mimeType = in.readString();
        filePath = in.readString();
        displayName = in.readString();
    }

    public static final Creator<MediaTrack> CREATOR = new Creator<MediaTrack>() {
        @Override
        public MediaTrack createFromParcel(Parcel source) {
            return new MediaTrack(source);
        }

        @Override
        public MediaTrack[] newArray(int size) {
            return new MediaTrack[size];
        }
    };
}
