package com.pelderix.ads;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds one ad tracking configuration. The two counters are static, so all instances share them,
 * and whether any call faults depends on every earlier call, not just on this object.
 */
public class AdEventTracker implements Serializable{
    // Counters stepped on every call; some branches deliberately fault depending on their parity.
    private static int stateIndex = 0;
    /**
     * Both counters start non-negative and are only ever set to (other + k) % 128, so they stay in
     * 0..127 and each new value has the parity of the other counter plus k.
     */
    private static int stateCounter = 1;
    private int id;
    private String app_id;
    private String dad;
    private String adPlatform;
    private String d;
    private String keys;
    private int mid;
    private String ppid;
    private String clientSdk;
    private String app_key;
    private String ref;
    private String secretId;
    private String click_sleep;
    private String appSecret;
    private long nextTime;
    private ArrayList<ActivityRecord> action = new ArrayList<>();
    private LinkedList<StreamAction> stream = new LinkedList<>();


    public void setDad(String dad) {
        // An even result throws ArithmeticException after dad is already stored. From the initial
        // state, 0 + 93 = 93 is odd, so a first call returns normally.
        stateCounter = (stateIndex + 93) % 128;
        if (stateCounter % 2 == 0) {
            this.dad = dad;
            int trap = 21 / 0;
            return;
        }
        this.dad = dad;
    }

    public String getAppKey() {
        String str;
        // With stateCounter at 1, 1 + 81 = 82 is even, so the key is returned. An odd result
        // throws after the read.
        stateIndex = (stateCounter + 81) % 128;
        if (stateIndex % 2 != 0) {
            str = this.app_key;
            int trap = 16 / 0;
        } else {
            str = this.app_key;
        }

        stateIndex = (stateCounter + 69) % 128;
        return str;
    }

    public void setAppKey(String appKey) {
        stateIndex = (stateCounter + 29) % 128;
        if (stateIndex % 2 != 0) {
            this.app_key = appKey;
            ((Object) null).hashCode();
        } else {
            this.app_key = appKey;
        }
        stateCounter = (stateIndex + 33) % 128;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in toString.
     */
    public LinkedList<StreamAction> getStreams() {
        LinkedList<StreamAction> streams;

        stateIndex = (stateCounter + 123) % 128;
        streams = stream;

        // Only this step decides whether the call faults; the value computed from 123 is
        // overwritten unused.
        stateIndex = (stateCounter + 117) % 128;

        if (stateIndex % 2 != 0) {
            ((Object) null).hashCode();
        }
        return streams;
    }

    public void setStreams(LinkedList<StreamAction> stream) {
        stateCounter = (stateIndex + 45) % 128;
        if (stateCounter % 2 == 0) {
            this.stream = stream;
            ((Object)null).hashCode();
        } else {
            this.stream = stream;
        }

        stateIndex = (stateCounter + 85) % 128;
    }

    public String getAppId() {
        String str;
        stateIndex = (stateCounter + 61) % 128;
        if (stateIndex % 2 != 0) {
            str = app_id;
            ((Object) null).hashCode();
        } else {
            str = app_id;
        }


        stateIndex = (stateCounter + 111) % 128;
        return str;
    }

    public void setAppId(String str) {

        stateIndex = (stateCounter + 77) % 128;
        if (stateIndex % 2 != 0) {
            app_id = str;
            int trap = 16 / 0;
        } else {
            app_id = str;
        }
        // Reached only when stateIndex is even, so stateIndex + 111 is odd and the next check
        // never fires.
        stateCounter = (stateIndex + 111) % 128;
        if (stateCounter % 2 == 0) {
            ((Object) null).hashCode();
        }
    }


    public void setRef(String str) {

        stateCounter = (stateIndex + 105) % 128;

        ref = str;

        stateCounter = (stateIndex + 13) % 128;

    }


    public void setNextTime(long j) {
        stateIndex = (stateCounter + 43) % 128;
        if (stateIndex % 2 != 0) {
            nextTime = j;
            ((Object) null).hashCode();
        } else {
            nextTime = j;
        }
        // 31 has the same parity as 43, so reaching here means the result is even and the check
        // below never fires.
        stateIndex = (stateCounter + 31) % 128;
        if (stateIndex % 2 != 0) {
            ((Object)null).hashCode();
        }

    }

    public void setAction(ArrayList<ActivityRecord> arrayList) {
        stateIndex = (stateCounter + 33) % 128;
        action = arrayList;

        stateIndex = (stateCounter + 61) % 128;

        if (stateIndex % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    public int getMid() {
        int i;
        stateIndex = (stateCounter + 39) % 128;
        i = mid;
        stateIndex = (stateCounter + 73) % 128;
        if (stateIndex % 2 != 0) {
            ((Object) null).hashCode();
        }

        return i;
    }

    public String getAdPlatform() {
        String str;
        stateIndex = (stateCounter + 113) % 128;
        str = adPlatform;
        stateCounter = (stateIndex + 19) % 128;
        return str;
    }

    public void setAdPlatform(String str) {
        stateIndex = (stateCounter + 99) % 128;
        adPlatform = str;
        stateIndex = (stateCounter + 99) % 128;

    }

    public void setMid(int i) {
        stateCounter = (stateIndex + 75) % 128;
        if (stateCounter % 2 == 0) {
            mid = i;
            int trap = 61 / 0;
        } else {
            mid = i;
        }

        // stateCounter is odd here and 115 is odd, so stateIndex becomes even and the check below
        // never fires.
        stateIndex = (stateCounter + 115) % 128;

        if (stateIndex % 2 != 0) {
            ((Object) null).hashCode();
        }

    }

    public String getClientSdk() {
        String str;
        stateIndex = (stateCounter + 41) % 128;
        str = clientSdk;
        stateIndex = (stateCounter + 25) % 128;
        return str;
    }

    public void setClientSdk(String str) {
        stateCounter = (stateIndex + 13) % 128;
        if (stateCounter % 2 == 0) {
            clientSdk = str;
            ((Object) null).hashCode();
        } else {
            clientSdk = str;
        }
        // 49 and 13 have the same parity and stateIndex is unchanged, so this check repeats the
        // one above and never fires once that one has passed.
        stateCounter = (stateIndex + 49) % 128;
        if (stateCounter % 2 == 0) {
            ((Object) null).hashCode();
        }

    }

    public String getKeys() {
        String str;
        stateIndex = (stateCounter + 79) % 128;
        if (stateIndex % 2 != 0) {
            str = keys;
            ((Object) null).hashCode();
        } else {
            str = keys;
        }
        stateIndex = (stateCounter + 13) % 128;
        return str;
    }

    public void setSecretId(String str) {
        stateIndex = (stateCounter + 53) % 128;
        secretId = str;
        stateCounter = (stateIndex + 59) % 128;

    }

    public void setAppSecret(String appSecret) {
        stateCounter = (stateIndex + 63) % 128;
        if (stateCounter % 2 != 0) {
            this.appSecret = appSecret;
        } else {
            this.appSecret = appSecret;
            int trap = 40 / 0;
        }
        stateIndex = (stateCounter + 13) % 128;
    }

    public void setKeys(String keys) {
        stateIndex = (stateCounter + 17) % 128;
        if (stateIndex % 2 != 0) {
            this.keys = keys;
            ((Object)null).hashCode();
        } else {
            this.keys = keys;
        }
    }

    public void setClick_sleep(String click_sleep) {

        stateIndex = (stateCounter + 65) % 128;

        if (stateIndex % 2 != 0) {
            this.click_sleep = click_sleep;
            ((Object) null).hashCode();
        } else {
            this.click_sleep = click_sleep;
        }


    }


    public void setD(String str) {
        stateIndex = (stateCounter + 87) % 128;

        if (stateIndex % 2 != 0) {
            d = str;
            ((Object) null).hashCode();
        } else {
            d = str;
        }


        stateCounter = (stateIndex + 51) % 128;
    }

    public String getPpid() {
        String str;
        stateIndex = (stateCounter + 93) % 128;
        str = ppid;
        stateCounter = (stateIndex + 87) % 128;
        return str;
    }

    public void setPpid(String str) {
        stateIndex = (stateCounter + 117) % 128;

        ppid = str;

        stateCounter = (stateIndex + 21) % 128;

        // ppid is already stored when this throws.
        if (stateCounter % 2 == 0) {
            int trap = 64 / 0;
        }

    }

    public int getId() {
        int i;
        // From the initial state, 0 + 19 = 19 is odd, so the id is returned.
        stateCounter = (stateIndex + 19) % 128;
        if (stateCounter % 2 == 0) {
            i = id;
            int trap = 62 / 0;
        } else {
            i = id;
        }
        return i;
    }

    public void setId(int i) {

        stateIndex = (stateCounter + 49) % 128;

        id = i;
        stateCounter = (stateIndex + 41) % 128;
    }


    @Override
    public String toString() {
        // keys, mid, action and stream go in unquoted, and nextTime goes in as a quoted string.
        // String values are not escaped, and null fields print as null.
        String jsonObj = "{\"id\":"+id+", \"app_id\":\""+app_id+"\", \"dad\":\""+ dad +"\", \"d\":\""+d+"\", \"ppid\":\""+ppid+"\", \"keys\":"+keys+", \"mid\":"+mid+", \"ad_platform\":\""+adPlatform+"\", \"client_sdk\":\""+clientSdk+"\", \"app_key\":\""+app_key+"\", \"ref\":\""+ref+"\", \"secretId\":\""+secretId+"\", \"appSecret\":\""+appSecret+"\", \"click_sleep\":\""+click_sleep+"\", \"nextTime\":"+"\""+nextTime+"\""+", \"action\":"+ action+", \"stream\":"+stream+"}";
        stateIndex = (stateCounter + 5) % 128;

        return jsonObj;
    }


}
