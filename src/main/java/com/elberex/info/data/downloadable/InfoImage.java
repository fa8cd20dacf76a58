/*
 * Treats an image with up to four size variants as one downloadable bundle. getSize adds up the
 * byte sizes of the variants that are present, and getInnerContent turns each present variant into
 * its own URL download with that same expected size, so the total and the children agree. Null
 * variants are skipped in both places, so an image with no variants reports 0 and an empty list.
 */
package com.elberex.info.data.downloadable;

import com.elberex.core.data.api.Image;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.SimpleUrlDownloadable;

import java.util.ArrayList;
import java.util.List;

public class InfoImage extends Image {

    @Override
    public long getSize() {

        // The sum starts at 0 and only non-null variants add to it. For example, small 1000 and
        // large 4000, with medium and xlarge null, gives 5000.
        long size = 0;

        if(getSmall() != null){
            size += getSmall().size;
        }

        if(getMedium() != null){
            size += getMedium().size;
        }

        if(getLarge() != null){
            size += getLarge().size;
        }

        if(getXlarge() != null){
            size += getXlarge().size;
        }

        return size;
    }

    @Override
    public List<Downloadable> getInnerContent() {

        // A new list is built on each call, in the order small, medium, large, xlarge, holding one
        // entry per non-null variant.
        List<Downloadable> list = new ArrayList<>();

        if(getSmall() != null){
            list.add(new InfoImageUrlDownloadable(getSmall().url, getSmall().size));
        }

        if(getMedium() != null){
            list.add(new InfoImageUrlDownloadable(getMedium().url, getMedium().size));
        }

        if(getLarge() != null){
            list.add(new InfoImageUrlDownloadable(getLarge().url, getLarge().size));
        }

        if(getXlarge() != null){
            list.add(new InfoImageUrlDownloadable(getXlarge().url, getXlarge().size));
        }

        return list;
    }

    @Override
    public boolean neededForSizeCalculation() {
        return true;
    }

    /**
     * This subclass exists only to mark each variant download as counted in size calculation.
     */
    static class InfoImageUrlDownloadable extends SimpleUrlDownloadable{

        public InfoImageUrlDownloadable(String url, long expectedSize) {
            super(url, expectedSize);
        }

        @Override
        public boolean neededForSizeCalculation() {
            return true;
        }
    }
}
