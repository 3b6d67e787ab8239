// Stand-in for the MoPub SDK (its Adt variant): a ViewBinder that also names a media and an icon container.
package com.mopub.nativeads;

public class AdtViewBinder extends ViewBinder {

    AdtViewBinder(int layoutId) {
        super(layoutId);
    }

    public static class Builder {
        private final AdtViewBinder binder;

        public Builder(int layoutId) {
            binder = new AdtViewBinder(layoutId);
        }

        public Builder privacyInformationIconImageId(int id) {
            binder.privacyInformationIconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            binder.textId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        /** A ViewGroup that gets an ImageView with the main image. */
        public Builder mediaViewId(int id) {
            binder.mediaViewId = id;
            return this;
        }

        /** A ViewGroup that gets an ImageView with the icon image. */
        public Builder adIconViewID(int id) {
            binder.adIconViewId = id;
            return this;
        }

        public AdtViewBinder build() {
            return binder;
        }
    }
}
