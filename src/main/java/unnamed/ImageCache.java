/*
 * Keeps one image cache per name prefix, backed by stored records named prefix plus id. forPrefix
 * returns the cache for a prefix, creating it if needed; store writes raw bytes to a record.
 * getImage looks an id up in an in-memory list sorted by id and, on a miss, decodes the record and
 * inserts the image in order. missingIds reports which ids have no record yet.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
	private String	prefix;
	private int		imageCount;
	private Image[]	images;
	private int[]	imageIds;
	/**
	 * Every cache requested so far, searched linearly by prefix; null until first use and after
	 * resetStatics.
	 */
	private static Vector	instances;

	private ImageCache(String id)
	{
		this.prefix = id;
		this.imageCount = 0;
		this.images = new Image[50];
		this.imageIds = new int[50];
	}

	public static ImageCache forPrefix(String id)
	{
		if (instances == null)
		{
			instances = new Vector(2, 2);
		}
		int idx;
		for (idx = 0; idx < instances.size(); idx++)
		{
			ImageCache item;
			if ((item = (ImageCache) instances.elementAt(idx)).prefix.equals(id))
			{
				return item;
			}
		}
		instances.addElement(new ImageCache(id));
		return (ImageCache) instances.elementAt(idx);
	}

	/**
	 * Writes bytes under the record name prefix followed by the id; any exception is dropped, and
	 * the in-memory list is left as it is.
	 */
	public final void store(int imageId, byte[] data)
	{
		try
		{
			RecordStorage.writeRecord(new StringBuffer().append(this.prefix).append(imageId).toString(), data);
		}
		catch (Exception e)
		{
			return;
		}
	}

	private void insertAt(Image image, int imageId, int position)
	{
		for (int idx = this.imageCount - 1; idx >= position; idx--)
		{
			this.imageIds[idx + 1] = this.imageIds[idx];
			this.images[idx + 1] = this.images[idx];
		}
		this.imageIds[position] = imageId;
		this.images[position] = image;
		this.imageCount++;
	}

	/**
	 * Ids below 12 count as present without a record read, each missing id is listed once however
	 * often it repeats, and the result is null for null input or when nothing is missing.
	 */
	public final int[] missingIds(int[] ids)
	{
		if (ids == null)
		{
			return null;
		}

		int[] missing = new int[ids.length];
		int[] result = null;
		int missingCount = 0;
		for (int i = 0; i < ids.length; i++)
		{
			boolean already = false;
			for (int j = 0; j < missingCount; j++)
			{
				if (missing[j] == ids[i])
				{
					already = true;
					break;
				}
			}
			if (!already)
			{
				int k = ids[i];
				boolean inCache = k < 12 || RecordStorage.readRecord(new StringBuffer().append(this.prefix).append(k).toString()) != null;
				if (!inCache)
				{
					missing[missingCount] = ids[i];
					missingCount++;
				}
			}
		}
		if (missingCount > 0)
		{
			result = new int[missingCount];
			System.arraycopy(missing, 0, result, 0, missingCount);
		}
		return result;
	}

	/**
	 * Binary search over the first imageCount ids, which stay ascending. When mid meets lo, both
	 * ends are checked directly; e.g. ids 3, 8, 12 and a request for 12: mid 1, lo becomes 1, mid
	 * stays 1, so ids[1] and ids[2] are compared and index 2 is found.
	 */
	public final Image getImage(int imageId)
	{
		int foundIdx = -1;
		if (this.imageCount > 0)
		{
			int hi = this.imageCount - 1;
			int lo = 0;
			int mid = hi >> 1;
			while (true)
			{
				if (hi != lo)
				{
					if (imageId == this.imageIds[mid])
					{
						foundIdx = mid;
						break;
					}
					if (imageId < this.imageIds[mid])
					{
						hi = mid;
					}
					else
					{
						lo = mid;
					}

					if ((mid = lo + (hi - lo >> 1)) == lo)
					{
						foundIdx = imageId == this.imageIds[lo] ? lo : imageId == this.imageIds[hi] ? hi : -1;
						break;
					}
				}
				else
				{
					foundIdx = imageId == this.imageIds[lo] ? lo : -1;
					break;
				}
			}
		}

		if (foundIdx == -1)
		{
			Image image;
			byte[] bytes = RecordStorage.readRecord(new StringBuffer().append(this.prefix).append(imageId).toString());
			if (bytes != null)
			{
				image = Image.createImage(bytes, 0, bytes.length);
			}
			else
			{
				image = null;
			}

			if (image != null)
			{
				// Grows both arrays by 50 when full, so insertAt always has a free slot to shift
				// into.
				if (this.imageCount == this.imageIds.length)
				{
					Image[] newImages = new Image[this.imageCount + 50];
					int[] newIds = new int[this.imageCount + 50];
					System.arraycopy(this.images, 0, newImages, 0, this.images.length);
					System.arraycopy(this.imageIds, 0, newIds, 0, this.imageIds.length);
					this.images = newImages;
					this.imageIds = newIds;
				}

				int i = 0;
				while (true)
				{
					if (i >= this.imageCount)
					{
						this.imageIds[this.imageCount] = imageId;
						this.images[this.imageCount] = image;
						this.imageCount++;
						foundIdx = this.imageCount - 1;
						break;
					}
					if (this.imageIds[i] >= imageId)
					{
						insertAt(image, imageId, i);
						foundIdx = i;
						break;
					}
					i++;
				}
			}
			else
			{
				foundIdx = -1;
			}
		}
		return foundIdx != -1 ? this.images[foundIdx] : null;
	}

	public static void initStatics()
	{
	}

	public static void resetStatics()
	{
		instances = null;
	}

	static
	{
		Static.regClass(34);
		ImageCache.initStatics();
	}
}
