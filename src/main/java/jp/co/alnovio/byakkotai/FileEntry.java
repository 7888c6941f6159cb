/*
 * Plain data holder for a character name, an action label, a name and an integer index, with no
 * behavior.
 */
package jp.co.alnovio.byakkotai;

public class FileEntry {
	public String characterName;
	public String actionLabel;
	public String name;
	public int index;
}
