/*
 * Mutable holder of a track's name, artist, album and path. path has a getter but no setter, so
 * only code in this package can assign it through the package-private field.
 */
package unnamed;

public class TrackInfo {

    String name, artist, album;
    String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

}
