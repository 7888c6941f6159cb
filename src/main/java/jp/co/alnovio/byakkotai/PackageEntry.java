/*
 * Plain data holder for one package record's name, metadata, sizes, check flag and key bytes.
 */
package jp.co.alnovio.byakkotai;

public class PackageEntry {
	public String name;
	public String extension;
	public String auth;
	public int version;
	public long size;
	public long updatedAt;
	public boolean needsCheck;
	public int storedLength;
	public byte key[];
}
