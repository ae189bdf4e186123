// Replaces GalleryFinal's PhotoInfo (cn.finalteam.galleryfinal.model): a small working replacement written for this project.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    // absolute path of a local file
    public String getPhotoPath() {
        return photoPath;
    }
}
