package jp.co.alnovio.byakkotai;

/**
 * Plain data holder with public fields and no validation.
 */
public class PackageEntry {
	public String name;
	public String path;
	public String url;
	public int version;
	public long size;
	public long updatedAt;
	public boolean enabled;
	public int flags;
	public byte data[];
}
