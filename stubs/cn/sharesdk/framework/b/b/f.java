/* Stand-in for ShareSDK's share-content record (cn.sharesdk.framework.b.b.f and its f.a). */
package cn.sharesdk.framework.b.b;

import java.util.ArrayList;
import java.util.HashMap;

public class f {
    public static class a {
        /** post id */
        public String a;
        /** text */
        public String b;
        /** image URLs */
        public ArrayList<String> d = new ArrayList<String>();
        /** image paths */
        public ArrayList<String> e = new ArrayList<String>();
        /** the platform's answer */
        public HashMap<String, Object> g;
    }
}
