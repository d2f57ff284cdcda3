package cn.jalbenex.pero.module.pickImage.bean;

/**
 * A folder that holds pictures, as the picker lists it.
 */
public class ImageFloder {

    private String dir;
    private String firstImagePath;
    /**
     * The last part of dir with its leading "/", e.g. "/Camera" for "/sdcard/DCIM/Camera".
     */
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * Also sets the name from the path.
     */
    public void setDir(String dir) {
        this.dir = dir;
        this.name = dir.substring(dir.lastIndexOf("/"));
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
