/*
 * Caches images by integer id under a string prefix, with one shared instance per prefix. Image
 * bytes persist through RecordStorage under the key prefix + id. getImage binary-searches a sorted
 * in-memory id array and, on a miss, reads, decodes and inserts the image in id order.
 * filterMissing reports which ids still lack a stored record.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageSet {
	private int imageCount;
	private int[] imageIds;
	private String prefix;
	private Image[] images;
	/**
	 * Created on first lookup. clears drops it, so later lookups build fresh sets.
	 */
	private static Vector instances;

	static {
		Static.regClass(0x22);
		initStatics();
	}

	private ImageSet(String prefix) {
		this.prefix = prefix;
		imageCount = 0;
		images = new Image[50];
		imageIds = new int[50];
	}

	/**
	 * Linear search by prefix. On a miss the loop leaves i equal to the old size, so elementAt(i)
	 * returns the element just added.
	 */
	public static ImageSet forPrefix(String key) {
		int i;
		if (instances == null)
			instances = new Vector(2, 2);
		for (i = 0; i < instances.size(); i++) {
			ImageSet candidate = (ImageSet) instances.elementAt(i);
			if (candidate.prefix.equals(key))
				return candidate;
		}

		instances.addElement(new ImageSet(key));
		return (ImageSet) instances.elementAt(i);
	}

	/**
	 * Writes under prefix + index. Any exception is caught and dropped, and the method returns
	 * normally either way.
	 */
	public final void store(int index, byte[] data) {
		try {
			String key = new StringBuffer().append(prefix).append(index)
					.toString();
			RecordStorage.writeRecord(key, data);
		} catch (Exception ex) {
		}
	}

	/**
	 * Shifts ids and images from pos one place right to keep imageIds ascending. The caller must
	 * already have grown the arrays if they are full.
	 */
	private void insertImage(Image img, int index, int pos) {
		int i;
		for (i = imageCount - 1; i >= pos; i--) {
			imageIds[i + 1] = imageIds[i];
			images[i + 1] = images[i];
		}

		imageIds[pos] = index;
		images[pos] = img;
		imageCount++;
	}

	/**
	 * Ids below 12 count as present without a lookup, and repeated missing ids are listed once. It
	 * returns null for null input or when nothing is missing. For example, [5, 20, 20, 30] with
	 * only 30 stored gives [20].
	 */
	public final int[] filterMissing(int ids[]) {
		if (ids == null)
			return null;
		int results[] = new int[ids.length];
		int count = 0;
		for (int i = 0; i < ids.length; i++) {
			boolean duplicate = false;
			for (int j = 0; j < count; j++) {
				if (results[j] != ids[i])
					continue;
				duplicate = true;
				break;
			}

			if (duplicate)
				continue;
			boolean found = ids[i] < 12;
			if (!found)
				found = RecordStorage.readRecord(new StringBuffer().append(prefix)
						.append(ids[i]).toString()) != null;
			if (!found) {
				results[count] = ids[i];
				count++;
			}
		}

		int out[] = null;
		if (count > 0) {
			out = new int[count];
			System.arraycopy(results, 0, out, 0, count);
		}
		return out;
	}

	public final Image getImage(int index) {
		int imgIndex = -1;
		if (imageCount > 0) {
			int start = 0;
			int end = imageCount - 1;
			// Narrows start and end around the target. When mid collapses onto start, both
			// remaining ends are checked before stopping, which avoids looping forever on a
			// two-element range.
			for (int mid = (end >> 1); start != end;) {
				if (index == imageIds[mid]) {
					imgIndex = mid;
					break;
				}
				if (index < imageIds[mid])
					end = mid;
				else
					start = mid;
				mid = ((end - start) >> 1) + start;
				if (mid == start) {
					if (index == imageIds[start])
						imgIndex = start;
					else if (index == imageIds[end])
						imgIndex = end;
					break;
				}
			}

			if (start == end && index == imageIds[start])
				imgIndex = start;
		}
		// On a miss, a record that is absent or yields no image leaves imgIndex at -1, so the
		// method returns null.
		if (imgIndex == -1) {
			byte data[] = RecordStorage.readRecord(new StringBuffer().append(prefix)
					.append(index).toString());
			Image img = null;
			if (data != null)
				img = Image.createImage(data, 0, data.length);
			if (img != null) {
				// Grows both arrays by 50 before inserting, since insertImage writes one slot past
				// the current count.
				if (imageCount == imageIds.length) {
					Image newImages[] = new Image[imageCount + 50];
					int newIds[] = new int[imageCount + 50];
					System.arraycopy(images, 0, newImages, 0, images.length);
					System.arraycopy(imageIds, 0, newIds, 0, imageIds.length);
					images = newImages;
					imageIds = newIds;
				}
				boolean inserted = false;
				// The first id at or above index marks the insertion point, which keeps the array
				// sorted for the binary search.
				for (int i = 0; i < imageCount; i++)
					if (imageIds[i] >= index) {
						insertImage(img, index, i);
						imgIndex = i;
						inserted = true;
						break;
					}

				if (!inserted) {
					imageIds[imageCount] = index;
					images[imageCount] = img;
					imageCount++;
					imgIndex = imageCount - 1;
				}
			}
		}
		if (imgIndex != -1)
			return images[imgIndex];
		else
			return null;
	}

	public static void initStatics() {
	}

	public static void clears() {
		instances = null;
	}
}
