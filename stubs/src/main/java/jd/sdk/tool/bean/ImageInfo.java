// Stand-in for the JD goods beans, which no registry serves: the images of a goods item.
// Fields are named by the JSON keys, so fastjson and Gson both fill them.
package jd.sdk.tool.bean;

import java.util.List;

public class ImageInfo {
    private List<ImageList> imageList;

    public List<ImageList> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageList> imageList) {
        this.imageList = imageList;
    }
}
