/*
 * Adapts a placement to the base native-ad flow. load hands placementInfo to PlacementLoader with
 * this object as listener, and onCampaignLoaded or onError then reports to adManager. A loaded
 * campaign starts two CacheLoader byte loads, for the icon and the main image, whose callbacks
 * write iconBytes and mediaBytes on this object. createViewEvent builds the NativeAdBinder,
 * onClick sends clicks to ClickHandler, and openAd records impressions from the stored campaign.
 * The timedOut flag is reset by load and read by onCampaignLoaded, so a late campaign is dropped.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.View;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;

public class AdtNativeEvent extends BaseNativeAd implements View.OnClickListener, CampaignCache.CacheListener {
   /**
    * Built once in the constructor and reused by every load call, so the id and the 1200 by 627
    * size stay fixed for the life of this object.
    */
   private PlacementInfo placementInfo = new PlacementInfo();
   private AdConfig adConfig;
   /**
    * Assigned by onCampaignLoaded before its null check, so a null result clears the previous
    * campaign; onClick and openAd skip their work while this is null.
    */
   private AdItem campaign;
   /**
    * Filled by the main-image callback; reset to null at the start of every onCampaignLoaded, even
    * one that arrives after a timeout.
    */
   private byte[] mediaBytes;
   /**
    * Filled by the icon callback only; a failed icon load leaves it null without failing the ad.
    */
   private byte[] iconBytes;
   private Context context;
   // Flow counters advanced on every call; their parity guards branches that are never meant to run.
   private static int evenState = 0;
   private static int oddState = 1;

   public AdtNativeEvent(Context context, AdConfig adConfig, NativeAdController controller) {
      super(controller);
      this.context = context;
      this.adConfig = adConfig;
      this.placementInfo.setPlacementId(adConfig.getIdStr());
      this.placementInfo.setWidth(1200);
      this.placementInfo.setHeight(627);
   }

   @Override
   public String getSlotName() {
      evenState = (oddState + 7) % 128;
      oddState = (evenState + 17) % 128;
      return "0";
   }

   @Override
   public void load() {
      evenState = (oddState + 57) % 128;
      // Clearing the flag first keeps a timeout from an earlier load from discarding this load's
      // campaign.
      this.timedOut.set(false);
      if(this.context != null) {
         PlacementLoader.getInstance().loadPlacement(this.context, this.placementInfo, this);
         int next = oddState + 21;
         evenState = next % 128;
         if(next % 2 != 0) {
            ((AdtNativeEvent) null).superHashCode();
         }
      } else {
         evenState = (oddState + 17) % 128;
         // With no context the loader is never called, and the failure is reported at once with
         // code "2008".
         this.adManager.onAdFail(this, "2008");
         oddState = (evenState + 11) % 128;
      }

   }

   @Override
   public INativeViewEvent createViewEvent(Context context) {
      int next = evenState + 77;
      oddState = next % 128;
      if(next % 2 == 0) {
         ((AdtNativeEvent) null).superHashCode();
      }

      // Destroys the previous binder, so repeated calls never leave two live view events for one
      // ad.
      if(this.nativeView != null) {
         evenState = (oddState + 59) % 128;
         this.nativeView.destroy();
         oddState = (evenState + 75) % 128;
      }

      // The new binder replaces the field, so the next call destroys it in turn.
      this.nativeView = new NativeAdBinder(context, this, this);
      evenState = (oddState + 41) % 128;
      return this.nativeView;
   }

   public byte[] getMediaBytes() {
      evenState = (oddState + 89) % 128;
      // Returns the stored array itself; it is null before the main image arrives, after its load
      // fails, and after each new campaign.
      byte[] bytes = this.mediaBytes;
      int next = evenState + 63;
      oddState = next % 128;
      if(next % 2 == 0) {
         int unused = 43 / 0;
      }

      return bytes;
   }

   public byte[] getIconBytes() {
      int next = oddState + 115;
      evenState = next % 128;
      byte[] bytes = this.iconBytes;
      if(next % 2 != 0) {
         ((AdtNativeEvent) null).superHashCode();
      }

      int after = oddState + 25;
      evenState = after % 128;
      if(after % 2 != 0) {
         int unused = 98 / 0;
      }

      return bytes;
   }

   @Override
   public void onCampaignLoaded(AdItem item) {
      int next = evenState + 121;
      oddState = next % 128;
      // Clearing both arrays before the timeout check keeps images from an earlier campaign from
      // being paired with new text.
      this.mediaBytes = null;
      this.iconBytes = null;
      if(next % 2 == 0) {
         int unused = 79 / 0;
      }

      // Once the load has timed out, the previous campaign stays in place and no image loads start.
      if(!this.timedOut.get()) {
         this.campaign = item;
         if(item == null) {
            int step = oddState + 57;
            evenState = step % 128;
            Logger.log("campaign empty");
            if(step % 2 != 0) {
               ((AdtNativeEvent) null).superHashCode();
            }

            return;
         }

         // The icon result only sets iconBytes; neither success nor error reaches adManager.
         CacheLoader.getInstance().loadBitmap(this.context, item.getIconUrl(), new CacheLoader.LoadCallback() {
            private static int evenState = 0;
            private static int oddState = 1;

            @Override
            public void onBytesLoaded(byte[] bytes) {
               int next = evenState + 101;
               oddState = next % 128;
               AdtNativeEvent.this.iconBytes = bytes;
               if(next % 2 == 0) {
                  int unused = 79 / 0;
               }
            }

            @Override
            public void onLoadError(String message) {
               int next = oddState + 41;
               evenState = next % 128;
               AdtNativeEvent.this.iconBytes = null;
               if(next % 2 != 0) {
                  int length = ((Object[]) null).length;
               }
            }
         });
         // Text comes from the campaign, while the type 0 and the "install" call to action are
         // fixed for every campaign.
         this.adInfo = new AdInfo();
         this.adInfo.setType(0);
         this.adInfo.setDesc(item.getDescription());
         this.adInfo.setCallToActionText("install");
         this.adInfo.setTitle(item.getTitle());
         // Only this load reports loaded or failed. It can finish before or after the other load,
         // so the other array may still be null when the load is reported.
         CacheLoader.getInstance().loadBitmap(this.context, item.getMainImgUrl(), new CacheLoader.LoadCallback() {
            private static int evenState = 0;
            private static int oddState = 1;

            @Override
            public void onBytesLoaded(byte[] bytes) {
               int next = oddState + 113;
               evenState = next % 128;
               AdtNativeEvent.this.mediaBytes = bytes;
               // The load is reported only after mediaBytes is set, so a listener reading
               // getMediaBytes then gets the image.
               AdtNativeEvent.this.adManager.onCurrentAdLoaded();
               if(next % 2 != 0) {
                  int length = ((Object[]) null).length;
               }
            }

            @Override
            public void onLoadError(String message) {
               oddState = (evenState + 97) % 128;
               AdtNativeEvent.this.mediaBytes = null;
               // The loader's own message is passed on as the failure reason, unlike the fixed
               // codes used in load and onError.
               AdtNativeEvent.this.adManager.onAdFail(AdtNativeEvent.this, message);
               int next = evenState + 23;
               oddState = next % 128;
               if(next % 2 == 0) {
                  int length = ((Object[]) null).length;
               }
            }
         });
         evenState = (oddState + 17) % 128;
      }

      int last = oddState + 93;
      evenState = last % 128;
      if(last % 2 != 0) {
         int unused = 97 / 0;
      }

   }

   @Override
   public void onError(String status) {
      // Every loader error is reported with the same code "2001"; the status text only reaches the
      // log.
      this.adManager.onAdFail(this, "2001");
      Logger.log("adt status : " + status);
      evenState = (oddState + 29) % 128;
   }

   @Override
   public void onClick(View view) {
      oddState = (evenState + 73) % 128;
      if(this.campaign != null) {
         String placementId;
         // Without a config the click goes out with an empty placement id.
         if(this.adConfig == null) {
            evenState = (oddState + 29) % 128;
            placementId = "";
            evenState = (oddState + 85) % 128;
         } else {
            placementId = this.adConfig.getIdStr();
            evenState = (oddState + 107) % 128;
         }

         // All click details come from the stored campaign, so a click belongs to the campaign
         // loaded last.
         ClickHandler.doClick(view.getContext(), placementId, this.campaign.getAdUrl(), this.campaign.isWebview(), this.campaign.getSc(), this.campaign.getPackageName(), this.campaign.getAdSource());
         // If doClick throws, the click is not reported.
         this.adManager.onAdClicked(this);
         oddState = (evenState + 9) % 128;
      } else {
         int next = evenState + 17;
         oddState = next % 128;
         // With no campaign nothing is reported to adManager, so the click is only logged.
         Logger.logTagged("AdTNativeEvent", "adinfo empty");
         if(next % 2 == 0) {
            int unused = 26 / 0;
         }

         int last = evenState + 59;
         oddState = last % 128;
         if(last % 2 == 0) {
            ((AdtNativeEvent) null).superHashCode();
         }
      }

   }

   public void openAd(Context context) {
      evenState = (oddState + 83) % 128;
      // With no campaign, nothing is reported. The impression reported here is not a click.
      if(this.campaign != null) {
         evenState = (oddState + 5) % 128;
         String placementId;
         // The id is chosen the same way as in onClick: the config id, or an empty string with no
         // config.
         if(this.adConfig != null) {
            placementId = this.adConfig.getIdStr();
            evenState = (oddState + 49) % 128;
         } else {
            oddState = (evenState + 99) % 128;
            placementId = "";
            evenState = (oddState + 103) % 128;
         }

         AdImpressionTracker.getInstance().recordImpression(context, this.campaign, placementId);
         evenState = (oddState + 39) % 128;
      }

      int last = oddState + 113;
      evenState = last % 128;
      if(last % 2 != 0) {
         int unused = 65 / 0;
      }
   }

   public int getSlotType() {
      int next = oddState + 103;
      evenState = next % 128;
      if(next % 2 != 0) {
         int unused = 85 / 0;
      }

      if(this.adConfig != null) {
         // With a config the config decides the slot type; without one the type defaults to 1.
         int mark = this.adConfig.getAdMark();
         oddState = (evenState + 81) % 128;
         return mark;
      }

      evenState = (oddState + 41) % 128;
      return 1;
   }

   @Override
   public void destroy() {
      evenState = (oddState + 77) % 128;
   }

   // Only ever invoked on a null reference, inside branches guarded by the flow counters.
   private int superHashCode() {
      return super.hashCode();
   }
}
