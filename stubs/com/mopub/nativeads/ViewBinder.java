// Stand-in for the MoPub SDK: the ids of a native ad layout's views.
package com.mopub.nativeads;

/**
 * Names the layout and the views in it that a NativeAd fills. An id left unset (0) names no view.
 */
public class ViewBinder {
    final int layoutId;
    int titleId;
    int textId;
    int iconImageId;
    int mainImageId;
    int callToActionId;
    int privacyInformationIconImageId;
    int mediaViewId;
    int adIconViewId;

    ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * MoPub's builder also sets title, text, icon and main image ids; this one cannot.
     */
    public static class Builder {
        private final ViewBinder binder;

        public Builder(int layoutId) {
            binder = new ViewBinder(layoutId);
        }

        public Builder privacyInformationIconImageId(int id) {
            binder.privacyInformationIconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public ViewBinder build() {
            return binder;
        }
    }
}
