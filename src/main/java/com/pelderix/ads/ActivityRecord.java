/*
 * Holds one request record (id, method, URL, body, content type and several descriptive strings)
 * as a Serializable bean whose accessors also update two static counters, flowCounter and
 * flowState, shared by every instance. Each accessor sets one counter to the other plus a
 * constant, modulo 128, and some then branch on the parity of that result. The field read or
 * stored is the same on either branch. toString renders most fields as a quoted JSON-style object.
 */
package com.pelderix.ads;

import java.io.Serializable;

// Every accessor is wrapped in counter arithmetic; some of its branches deliberately throw.
public class ActivityRecord implements Serializable {
private int id;

    private int method; // 请求方式
    private String rvName;
    private String activityKind;


    private String url; // 请求地址
    private String content; // 请求内容

    private int contentType;
    private int isRv;
    private String note;
    private String label;

    
    public int getId() {
        
            int i = flowState;
            int i2 = i ^ 115;
            int i3 = -((i & 115) << 1);
            // Equals flowState + 115, because the xor plus twice the and of two ints is their sum;
            // from the initial flowState of 1 this is 116, so flowCounter becomes 116 and the even
            // result selects the else branch.
            int i4 = (-i3 | i2) + (-i3 & i2);
            flowCounter = i4 % 128;
            int id;
            if (i4 % 2 != 0) {
                id = this.id;
                Object[] objArr = null;
                int length = objArr.length;
            } else {
                id = this.id;
            }
            return id;
        
    }

    
    public void setId(int i) {
        
            int i2 = flowCounter + 6;
            // With i2 = flowCounter + 6, doubling i2 and adding ~i2 (which is -i2 - 1) leaves i2 -
            // 1, so flowState ends as (flowCounter + 5) % 128.
            int i3 = ((i2 & -1) << 1) + (-1 ^ i2);
            flowState = i3 % 128;
            if (i3 % 2 == 0) {
                this.id = i;
                int i4 = 16 / 0;
            } else {
                this.id = i;
            }
            int i5 = flowState;
            int i6 = (i5 | 47) << 1;
            int i7 = (i5 | 47) & ~(i5 & 47);
            // Reduces to flowState + 47: i6 is twice the or, i7 is the xor, and twice the or minus
            // the xor is the sum.
            int i8 = ((-i7 & i6) << 1) + (-i7 ^ i6);
            flowCounter = i8 % 128;
        
    }

    
    public String getUrl() {
        
            int i = flowState;
            // Twice the and plus the xor is flowState + 92, so flowCounter becomes (flowState +
            // 91) % 128.
            int i2 = ((i & 92) << 1) + (92 ^ i) - 1;
            flowCounter = i2 % 128;
            String str;
            if (i2 % 2 != 0) {
                str = url;
                Object[] objArr = null;
                int length = objArr.length;
            } else {
                str = url;
            }
            return str;
        
    }

    
    public void setUrl(String str) {
        
            int i = flowCounter;
            // (77 & i) | (i ^ 77) is i | 77 and ~-x is x - 1, so this is 2(i | 77) - (i ^ 77),
            // i.e. flowCounter + 77.
            int i2 = (((77 & i) | (i ^ 77)) << 1) - ~-(i ^ 77) - 1;
            flowState = i2 % 128;
            this.url = str;
            int i3 = flowCounter;
            // Reads flowCounter again, which this method has not changed, so flowState is
            // overwritten with (flowCounter + 67) % 128.
            int i4 = ((i3 | 67) << 1) - (i3 ^ 67);
            flowState = i4 % 128;
            if (i4 % 2 == 0) {
                ActivityRecord record = null;
                record.superHashCode();
            }
        
    }
    
   
    public String getContent() {
        
            int i = flowCounter;
            int i2 = ~(i & 37) & (i | 37);
            int i3 = (i & 37) << 1;
            // i2 is the xor and i3 twice the and, so the result is flowCounter + 37.
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            flowState = i4 % 128;
            String str = content;
            int i5 = flowState;
            // Simplifies to (75 & i5) + (i5 | 75), which is flowState + 75.
            int i6 = (75 & i5) - ~-(-((i5 & 75) | (i5 ^ 75))) - 1;
            flowCounter = i6 % 128;
            return str;
        
    }
    
   
    public void setContent(String str) {
        
            int i = flowState;
            int i2 = ((61 & i) | (i ^ 61)) << 1;
            int i3 = -((~i & 61) | (~61 & i));
            // Twice the or minus the xor, so flowCounter becomes (flowState + 61) % 128.
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            flowCounter = i4 % 128;
            this.content = str;
            int i5 = flowCounter;
            int i6 = i5 & 15;
            int i7 = (i5 & 15) | (i5 ^ 15);
            // i7 is i5 | 15 and i6 is i5 & 15; their sum is flowCounter + 15.
            int i8 = (i7 | i6) + (i6 & i7);
            flowState = i8 % 128;
        
    }
    
   
    public int getMethod() {
        
            int i = flowCounter;
            int i2 = (77 | i) << 1;
            int i3 = -((~i & 77) | (~77 & i));
            // Reduces to flowCounter + 77; from the initial flowCounter of 0 that is 77, which is
            // odd, so the else branch runs.
            int i4 = ((i3 & i2) << 1) + (i2 ^ i3);
            flowState = i4 % 128;
            int i5;
            if (i4 % 2 == 0) {
                i5 = method;
                ActivityRecord record = null;
                record.superHashCode();
            } else {
                i5 = method;
            }
            // Continuing the example, flowState 77 plus 5 is 82, so flowCounter becomes 82 and the
            // even value skips the block below.
            int i6 = flowState + 5;
            flowCounter = i6 % 128;
            if (i6 % 2 != 0) {
                int i7 = 97 / 0;
            }
            return i5;
        
    }
    
   
    public void setMethod(int i) {
        
            int i2 = flowState;
            int i3 = i2 & 119;
            int i4 = -(i2 | 119);
            // i5 is (flowState | 119) + (flowState & 119), which equals flowState + 119.
            int i5 = (-i4 | i3) + (-i4 & i3);
            flowCounter = i5 % 128;
            if (i5 % 2 != 0) {
                this.method = i;
                ActivityRecord record = null;
                record.superHashCode();
            } else {
                this.method = i;
            }
        
    }
    
    public int getIsRv() {
        
            int i = flowCounter;
            int i2 = i & 113;
            int i3 = -(i | 113);
            // The sum of the or and the and, so flowState becomes (flowCounter + 113) % 128.
            int i4 = (-i3 | i2) + (-i3 & i2);
            flowState = i4 % 128;
            int i5;
            if (i4 % 2 == 0) {
                i5 = isRv;
                Object[] objArr = null;
                int length = objArr.length;
            } else {
                i5 = isRv;
            }
            int i6 = flowCounter;
            // flowCounter is unchanged here, so this replaces the earlier flowState with
            // (flowCounter + 9) % 128.
            int i7 = ((i6 | 9) << 1) - (i6 ^ 9);
            flowState = i7 % 128;
            if (i7 % 2 == 0) {
                Object[] objArr = null;
                int length = objArr.length;
            }
            return i5;
        
    }
    
   

    public void setIsRv(int i) {
        
            int i2 = flowState;
            int i3 = i2 & 1;
            int i4 = (i2 & 1) | (i2 ^ 1);
            // i4 is flowState | 1 and i3 is flowState & 1, so i5 is flowState + 1.
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            flowCounter = i5 % 128;
            this.isRv = i;
            int i6 = flowCounter;
            int i7 = (5 | i6) & ~(i6 & 5);
            int i8 = (i6 & 5) << 1;
            // The xor plus twice the and gives flowCounter + 5.
            int i9 = (i8 | i7) + (i7 & i8);
            flowState = i9 % 128;
            if (i9 % 2 == 0) {
                int i10 = 22 / 0;
            }
        
    }

    public String getRvName() {
      
            int i = flowCounter;
            // Simplifies to (89 & i) + (i | 89), i.e. flowCounter + 89.
            int i2 = (89 & i) - ~-(-(i | 89)) - 1;
            flowState = i2 % 128;
            String str = rvName;
            int i3 = flowCounter;
            // Uses the same flowCounter, so flowState ends as (flowCounter + 77) % 128 and the
            // earlier value is lost.
            int i4 = ((i3 & 77) << 1) + ((77 & ~i3) | (~77 & i3));
            flowState = i4 % 128;
            return str;
        
    }

    public void setRvName(String str) {

            int i = flowCounter;
            // Equals flowCounter + 91.
            int i2 = ((((i ^ 91) | (i & 91)) << 1) - ~-(i ^ 91)) - 1;
            flowState = i2 % 128;
            this.rvName = str;
            int i3 = flowState;
            int i4 = (113 | i3) & ~(i3 & 113);
            int i5 = (i3 & 113) << 1;
            // Equals flowState + 113.
            int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
            flowCounter = i6 % 128;
            if (i6 % 2 != 0) {
                int i7 = 29 / 0;
            }
        
    }
   
    public int getContentType() {
        
            int i = flowCounter;
            // (37 | -1) is -1 and ~(37 & ~0) is -38, so their and is -38 and ~-(-38) is 37; i2 is
            // flowCounter - 38 and i4 is flowCounter - 39.
            int i2 = i - ~-((37 | -1) & ~(37 & ~0)) - 1;
            int i3 = -1;
            int i4 = (i2 | i3) + (i2 & i3);
            // Java's remainder keeps the sign of the dividend, so from flowCounter 0 flowState
            // becomes -39, and -39 % 2 is -1, which selects the else branch.
            flowState = i4 % 128;
            int i5;
            if (i4 % 2 == 0) {
                i5 = contentType;
                int i6 = 46 / 0;
            } else {
                i5 = contentType;
            }
            return i5;
        
    }
    
   
    public void setContentType(int i) {
        
            int i2 = flowState;
            // Equals flowState + 121.
            int i3 = ((((121 & i2) | (i2 ^ 121)) << 1) - ~-((i2 | 121) & ~(i2 & 121))) - 1;
            flowCounter = i3 % 128;
            this.contentType = i;
            int i4 = flowState;
            int i5 = ((73 & i4) | (i4 ^ 73)) << 1;
            int i6 = i4 ^ 73;
            // Reads the unchanged flowState, so flowCounter is overwritten with (flowState + 73) %
            // 128.
            int i7 = (-i6 | i5) + (-i6 & i5);
            flowCounter = i7 % 128;
        
    }

    public void setNote(String str) {
        
            int i = flowState + 17;
            flowCounter = i % 128;
            this.note = str;
            // Both updates read flowState, so only the second, (flowState + 35) % 128, remains in
            // flowCounter.
            int i2 = flowState;
            int i3 = ((i2 & 35) << 1) + (i2 ^ 35);
            flowCounter = i3 % 128;
        
    }

    
    public void setLabel(String str) {
        
            int i = flowState;
            int i2 = ((i | 14) << 1) - (i ^ 14);
            // With i2 = flowState + 14, twice (-1 | i2), which is -2, minus ~i2 gives i2 - 1, so
            // flowCounter is (flowState + 13) % 128.
            int i3 = ((-1 | i2) << 1) - (i2 ^ -1);
            flowCounter = i3 % 128;
            this.label = str;
            int i4 = flowState;
            int i5 = ((i4 ^ 51) | (i4 & 51)) << 1;
            int i6 = i4 ^ 51;
            // Overwrites that with (flowState + 51) % 128, since flowState has not changed.
            int i7 = (-i6 | i5) + (-i6 & i5);
            flowCounter = i7 % 128;
        
    }

    public void setActivityKind(String str) {
        
            int i = flowState;
            // Twice the or minus the xor, giving flowState + 35.
            int i2 = ((((35 & i) | (i ^ 35)) << 1) - ((i | 35) & ~(i & 35)));
            flowCounter = i2 % 128;
            if (i2 % 2 != 0) {
                this.activityKind = str;
                int i3 = 88 / 0;
            } else {
                this.activityKind = str;
            }
            int i4 = flowCounter;
            int i5 = i4 & 21;
            int i6 = -((i4 & 21) | (i4 ^ 21));
            // Equals flowCounter + 21.
            int i7 = ((-i6 | i5) << 1) - (-i6 ^ i5);
            flowState = i7 % 128;
            if (i7 % 2 == 0) {
                Object[] objArr = null;
                int length = objArr.length;
            }
        
    }

    @Override
    public String toString() {
        // Every value, numbers included, is wrapped in double quotes; only content has its double
        // quotes escaped with a backslash, and note and label are left out.
        String s = "{" +
                "\"id\":" + "\""+id+ "\"" + ", " +
                "\"url\":" + "\""+url+ "\"" + ", " +
                "\"content\":" + "\""+content.replace("\"", "\\\"") + "\"" + ", " +
                "\"method\":" + "\""+method+ "\"" + ", " +
                "\"is_rv\":" + "\""+isRv+ "\"" + ", " +
                "\"rv_name\":" + "\""+rvName+ "\"" + ", " +
                "\"content_type\":" + "\""+contentType+ "\"" + ", " +
                "\"activitykind\":" + "\""+activityKind+ "\"" +
                '}';
        int i = flowState;
        // Equals flowState + 25.
        int i2 = ((25 | i) << 1) - (i ^ 25);
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        return s;
    }

    /**
     * Exposes Object's identity-based hash, since this class does not override hashCode.
     */
    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * Static, so one copy is shared by every instance and is not part of the serialized form;
     * accessors update it without synchronization.
     */
    private static int flowCounter = 0;
    private static int flowState = 1;
}
