package com.elberex.core.data.api;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.SimpleUrlDownloadable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture in several renditions. Downloading it stores every rendition the server has, so the
 * image shows offline in any size; its files do not count in download sizes.
 */
public class Image implements Downloadable, Serializable {

    public enum Size {
        SMALL, MEDIUM, LARGE, ORIGIN
    }

    private ApiFile small;
    private ApiFile medium;
    private ApiFile large;
    private ApiFile xlarge;
    private ApiFile origin;

    public Image() {
    }

    public Image(String url) {
        this(new ApiFile(url, 0));
    }

    public Image(ApiFile origin) {
        this.origin = origin;
    }

    public ApiFile getSmall() {
        return small;
    }

    public ApiFile getMedium() {
        return medium;
    }

    public void setMedium(ApiFile medium) {
        this.medium = medium;
    }

    public ApiFile getLarge() {
        return large;
    }

    public ApiFile getXlarge() {
        return xlarge;
    }

    public ApiFile getOrigin() {
        return origin;
    }

    public ApiFile getApiFile(Size size) {
        switch (size) {
            case SMALL:
                return small;
            case MEDIUM:
                return medium;
            case LARGE:
                return large != null ? large : xlarge;
            default:
                return origin;
        }
    }

    public boolean hasSize(Size size) {
        return !ApiFile.isEmpty(getApiFile(size));
    }

    /**
     * The url of the given size, else of the nearest bigger one, else of the nearest smaller one.
     */
    public String getAnySizeUrl(Size size) {
        Size[] sizes = Size.values();
        for (int i = size.ordinal(); i < sizes.length; i++) {
            if (hasSize(sizes[i])) {
                return getApiFile(sizes[i]).url;
            }
        }
        for (int i = size.ordinal() - 1; i >= 0; i--) {
            if (hasSize(sizes[i])) {
                return getApiFile(sizes[i]).url;
            }
        }
        return null;
    }

    public boolean hasAnySize() {
        return getAnySizeUrl(Size.SMALL) != null;
    }

    public boolean hasImage() {
        return hasAnySize();
    }

    @Override
    public int getId() {
        String url = getUrl();
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String getType() {
        return "image";
    }

    @Override
    public long getSize() {
        return 0;
    }

    /**
     * The biggest rendition's url; the files themselves are the inner content.
     */
    @Override
    public String getUrl() {
        return getAnySizeUrl(Size.ORIGIN);
    }

    @Override
    public List<Downloadable> getInnerContent() {
        List<Downloadable> list = new ArrayList<>();
        for (ApiFile file : new ApiFile[]{small, medium, large, xlarge, origin}) {
            if (!ApiFile.isEmpty(file)) {
                list.add(new SimpleUrlDownloadable(file.url, file.size) {
                    @Override
                    public boolean neededForSizeCalculation() {
                        return false;
                    }
                });
            }
        }
        return list;
    }

    @Override
    public boolean neededForSizeCalculation() {
        return false;
    }

    /**
     * The size to show in a square view of the given pixel size.
     */
    public static final class Ratio {

        private Ratio() {
        }

        public static Size autosize(int width, int height) {
            int side = Math.max(width, height);
            if (side <= 150) {
                return Size.SMALL;
            } else if (side <= 400) {
                return Size.MEDIUM;
            } else if (side <= 900) {
                return Size.LARGE;
            }
            return Size.ORIGIN;
        }
    }

    /**
     * The size to show in a wide (16:9) view of the given pixel size.
     */
    public static final class WideRatio {

        private WideRatio() {
        }

        public static Size autosize(int width, int height) {
            int side = Math.max(width, height * 16 / 9);
            if (side <= 300) {
                return Size.SMALL;
            } else if (side <= 700) {
                return Size.MEDIUM;
            } else if (side <= 1400) {
                return Size.LARGE;
            }
            return Size.ORIGIN;
        }
    }
}
