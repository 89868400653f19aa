/*
 * Loads text strings on demand from a resource whose start holds a table of four-byte offsets,
 * each counted from the file start, and caches each string after its first read; init must run
 * before getString.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Strings {
static {
Static.regClass(18);
initStatics();
}


   private static String resourcePath;
   private static String[] cache;

   public static void initStatics() {
	}
	
   public static void clears() {
		resourcePath = null;
   	cache = null;
	}
	
   

   public static void init(String path, int count) {
      resourcePath = path;
      cache = new String[380];
   }

   public static void preload(int[] indices) {
      for(int i = 0; i < indices.length; ++i) {
         loadString(indices[i]);
      }

   }

   private static void loadString(int index) {
      try {
         InputStream stream = "".getClass().getResourceAsStream(resourcePath);
         DataInputStream dataInputStream = new DataInputStream(stream);
         // the file starts with a table of int offsets, one per string
         int skipBytes = index << 2;
         dataInputStream.skipBytes(skipBytes);
         // After skipping to the table slot and reading its int, the stream stands at skipBytes +
         // 4; e.g. index 3 reads bytes 12 to 15, and an offset of 400 skips 384 more.
         int skipSize = dataInputStream.readInt() - skipBytes - 4;
         dataInputStream.skipBytes(skipSize);
         cache[index] = dataInputStream.readUTF();
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static String getString(int index) {
      try {
         if(cache[index] == null) {
            loadString(index);
   
         Log.write("String at index "+index+" : "+cache[index]);

         }

         // A failed load leaves null, which is returned as is; an index outside 0 to 379, or no
         // init, throws here and yields an empty string.
         return cache[index];
      } catch (Exception e) {
         return "";
      }
   }
}
