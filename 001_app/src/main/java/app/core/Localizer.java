/*
 * Holds the items and string tables read from a property document at a URL, plus the currently
 * selected item. `load` turns the root's attributes into default strings, locale child sections
 * into per-locale string tables, and item children into `CachedItem` entries that carry their own
 * global and scoped string maps. `lookup` and `putString` upper-case their keys and prefer the
 * current locale's table over the defaults. Selection changes reach the `ItemRenderer` listener
 * through `changeItem`, while the `ItemObserver` is sent update, select, reset, add and clear
 * events. Static accessors let same-package classes read `current`, `entries`, `locale` and
 * `observer`.
 */
package app.core;

import app.error.CodedException;
import app.error.PropertyReader;
import app.sort.QuickSorter;
import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// 項目と文字列テーブルを読み込んで保持する
public class Localizer {
	// 選択変更の通知先
	private ItemRenderer         listener=null;
	// 状態変化の通知先
	private ItemObserver         observer=null;

	// 既定の文字列
	private Hashtable             defaultStrings=new Hashtable();
	// ロケールごとの文字列
	private Hashtable               localeStrings=new Hashtable();

	// 現在のロケール
	private String                              locale=null;
	// 読み込んだ項目
	private Hashtable               entries=new Hashtable();

	// 読み込み順の番号
	private int                              counter=0;

	// 選択中の項目
	private CachedItem                         current=null;

	public  static boolean skipFlag;

	// ロケールを設定
	public final void setLocale(String locale) {
		boolean susp = CachedItem.suppressed;
		this.locale=locale;
		ItemObserver observer=this.observer;
		// With no observer set, the new locale is stored but no event is sent.
		if(!susp) { if(observer==null) return;
			observer=this.observer; }

		// 変更を通知
		observer.onEvent(ItemObserver.EVENT_UPDATED, null);
	}

	// 固定キーの文字列を取得
	public final String getPrimaryString() { return lookup(decode("")); }
	// 固定キーの文字列を取得
	public final String getSecondaryString() { return lookup(decode("")); }

	// 現在のロケール、次に既定の表から文字列を探す
	public final String lookup(String key) {
		boolean susp = CachedItem.suppressed;
		// 大文字に変換
		key=key.toUpperCase();
		String value=null;
		// The locale table is consulted only when a locale is set. For example, with locale "ja"
		// and key "title", the key becomes "TITLE", is tried in `localeStrings["ja"]`, then falls
		// back to `defaultStrings`, and the result is null if neither table has it.
		Hashtable table=(Hashtable)(locale==null ? null:localeStrings.get(locale));
		if(!susp) if(!(table==null)) value=(String)table.get(key);
		if(!susp) { if(!(value==null)) return value;
		value=(String)defaultStrings.get(key); }

		return value;
	}

	// 文字列を登録
	public final void putString(String name, String value) {
		boolean susp = CachedItem.suppressed;
		// 大文字に変換
		name=name.toUpperCase();
		if(!susp) {
			// With a locale set, the value goes only into that locale's table; with no locale it
			// goes into the defaults.
			if(!(locale==null)) {
				// 現在のロケールの表に登録
				Hashtable table=(Hashtable)localeStrings.get(locale);
				if(!susp) {
					// The table is created on first use, so a locale never written to has no map
					// in `localeStrings`.
					if(table==null) {
						table=new Hashtable();
						localeStrings.put(locale, table);
					}

					table.put(name, value);
				}

				// Returning here keeps a locale-specific value from overwriting the default of the
				// same name.
				if(!susp) return;
			}

			defaultStrings.put(name, value);
		}
	}

	// 選択中の項目を設定
	private final synchronized void setCurrent(Component source, CachedItem item) {
		// Synchronized so that writes to `current` share a lock with `filterItems`, `load` and
		// `clearAll`.
		current=item;
	}

	// 選択を変更してリスナーに通知
	final void changeItem(Component source, CachedItem item) {
		boolean susp = CachedItem.suppressed;
		// Choosing the already selected item does nothing, so the listener never gets a duplicate
		// render.
		if(item==current) return;
		setCurrent(source, item);
		ItemRenderer listener=this.listener; if(!susp) if(listener==null) return;
		listener.renderItem(source, item);
	}

	// 選択変更（外部から）
	public final void select(CachedItem item) {
		boolean susp = CachedItem.suppressed;
		// Checking here, before `changeItem`, means the observer receives `EVENT_SELECTED` only
		// when the selection actually changes.
		if(item==current) return;
		changeItem(null, item);

		ItemObserver observer=this.observer; if(!susp) if(observer==null) return;
		// 状態変化
		observer.onEvent(ItemObserver.EVENT_SELECTED, item);
	}

	// 選択中の項目を参照
	public final CachedItem getCurrent() { return current; }

	// リスナーに項目を通知
	final void notifyItem(Component source, CachedItem item) {
		boolean susp = CachedItem.suppressed;
		ItemRenderer listener=this.listener; if(!susp) if(listener==null) return;
		// Unlike `changeItem`, this calls `renderSelected`; `refresh` passes `current`, which is
		// null after `clearAll`.
		listener.renderSelected(source, item);
	}

	// 選択中の項目を再通知
	final void refresh(Component source) { notifyItem(source, current); }

	// フィルターを通った項目を並べて返す
	public final synchronized CachedItem[] filterItems(ItemFilter filter) {
		boolean susp = CachedItem.suppressed;
		// An empty entry table returns null rather than an empty array, so callers, `getItems`
		// included, must handle null.
		if(!susp) if(entries.size()==0) return null;
		Enumeration enumeration=entries.elements();
		Vector cache=new Vector();
		while(enumeration.hasMoreElements()) {
			CachedItem entry=(CachedItem)enumeration.nextElement();
			// A null filter accepts every entry.
			if(filter!=null) if(!filter.isSelectable(entry)) continue;
			cache.addElement(entry);
		}

		CachedItem[] retVal=new CachedItem[cache.size()];
		cache.copyInto(retVal);
		// 並び順をフィルターに問い合わせる
		boolean desc=filter==null ? false:filter.precedes(null, null);
		// The bounds 0 and length-1 cover the whole array inclusively; the comparator gets both
		// the flag and the filter.
		QuickSorter.getInstance().sort(retVal, 0, retVal.length-1, new SortComparator(desc, filter));
		return retVal;
	}

	// すべての項目を取得
	public final CachedItem[] getItems() { return filterItems(null); }

	// リスナーを設定
	public final void setListener(ItemRenderer listener) { this.listener=listener; }

	// 通知先を差し替え、古い通知先には通知する
	final void setObserver(ItemObserver observer) {
		// The outgoing observer gets `EVENT_CLEARED` before it is replaced; the new observer gets
		// no event here.
		if(!CachedItem.suppressed) {
			if(this.observer!=null) this.observer.onEvent(ItemObserver.EVENT_CLEARED, null);
		}
		this.observer=observer;
	}

	/**
	 * Replaces all content: `load` with reset true first clears entries, selection and strings,
	 * and on success any observer gets `EVENT_RESET`. The return value is `load`'s result.
	 */
	public final boolean loadFrom(URL url) {
		boolean susp = CachedItem.suppressed;
		boolean retVal=load(url, true);
		if(!susp) { if(retVal) {
			if(!(observer==null)) {
				if(!susp) observer.onEvent(ItemObserver.EVENT_RESET, null); } else return retVal;
		} else return retVal; } else observer.onEvent(ItemObserver.EVENT_RESET, null);

		return retVal;
	}

	/**
	 * Adds a document on top of existing entries: `load` with reset false keeps entries and
	 * selection but clears both string tables, and on success any observer gets `EVENT_ADDED`.
	 */
	public final boolean loadDefaultFrom(URL url) {
		boolean susp = CachedItem.suppressed;
		boolean retVal=load(url, false);
		if(!susp) { if(retVal) {
			if(!(observer==null)) {
				if(!susp) observer.onEvent(ItemObserver.EVENT_ADDED, null); } else return retVal;
		} else return retVal; } else observer.onEvent(ItemObserver.EVENT_ADDED, null);

		return retVal;
	}

	public final void reload() {
		boolean susp = CachedItem.suppressed;
		// Empties everything, then tells any observer with `EVENT_RESET`.
		clearAll();
		if(!susp) { if(observer==null) return; }

		observer.onEvent(ItemObserver.EVENT_RESET, null);
	}

	private final synchronized void clearAll() {
		entries.clear();
		current=null;
		defaultStrings.clear();
		localeStrings.clear();
	}

	private final synchronized boolean load(URL url, boolean reset) {
		// クリア
		boolean susp = CachedItem.suppressed;
		// A reset clears everything; otherwise only the strings are cleared, so entries from
		// earlier loads stay and matching ids are renumbered further down.
		if(reset) { clearAll(); if(susp) { defaultStrings.clear(); localeStrings.clear(); } }
		else { defaultStrings.clear();
			localeStrings.clear(); }

		PropertyReader top=new PropertyReader();

		// The stream is closed by try-with-resources. On a read error the exception is printed and
		// false is returned, but the tables have already been cleared.
		try (InputStream inputStream=url.openStream()) {
			top.read(new InputStreamReader(inputStream, decode(""))); } catch(CodedException e) {
			System.out.println(e);
			return false; } catch(IOException e) { System.out.println(e);
			return false; }

		// The root tag must match the expected name; otherwise the load fails after the tables
		// were cleared.
		if(!susp) if(!top.getTag().equalsIgnoreCase(decode("")))
			return false;

		// 相対パスの基点
		String basePath="";

		// ルートの属性は既定の文字列として登録
		Enumeration keys=top.keys();
		// Root attributes become upper-cased default strings, except the one naming the base path.
		while(keys.hasMoreElements()) {
			String key=(String)keys.nextElement();
			if(key.equalsIgnoreCase(decode(""))) { basePath=top.get(key); continue; }
			defaultStrings.put(key.toUpperCase(), top.get(key));
		}
		if(!basePath.equals("")) basePath=basePath.concat("");

		// Item resource attributes are resolved against this URL, which is the document URL
		// combined with the base path.
		URL docURL=TextUtil.resolveUrl(url, basePath);
		Enumeration enumeration = top.children();

		while(enumeration.hasMoreElements()) {
			PropertyReader item=(PropertyReader)enumeration.nextElement();

			// ロケール別の文字列表
			if(item.getTag().equalsIgnoreCase(decode(""))) {

				// One attribute names the locale and the rest are strings. The map is registered
				// when that attribute is met, and because it is the same object, keys read later
				// still land in it. A second section for the same locale replaces the first.
				Hashtable strings=new Hashtable();

				keys=item.keys();
				while(keys.hasMoreElements()) {
					String key=(String)keys.nextElement();
					if(key.equalsIgnoreCase(decode(""))) { localeStrings.put(item.get(key), strings); continue; }
					strings.put(key.toUpperCase(), item.get(key));
				}

				continue;
			}

			// 項目
			if(item.getTag().equalsIgnoreCase(decode(""))) {
				CachedItem entry=null;
				String id=item.get(decode(""));
				// Entries are keyed by id, or by the entry itself when there is no id, so items
				// without an id never collide.
				if(id!=null) entry=(CachedItem)entries.get(id);

				// 登録済みなら番号だけ更新
				if(entry!=null) {
					// A known id only gets a new sequence number; its attributes and sections in
					// this document are ignored. `clearAll` does not reset `counter`, so numbers
					// keep growing across loads.
					CachedItem.setStateOf(entry, counter++);
					continue;
				}

				entry=new CachedItem(this);
				if(id!=null) entries.put(id, entry);
				else entries.put(entry, entry);

				CachedItem.setStateOf(entry, counter++);

				keys=item.keys();
				while(keys.hasMoreElements()) {
					String key=(String)keys.nextElement();
					// The resource attribute is resolved relative to `docURL`; every other
					// attribute goes into the entry's global names, upper-cased.
					if(key.equalsIgnoreCase(decode(""))) { CachedItem.setResourceOf(entry, TextUtil.resolveUrl(docURL, item.get(key))); continue; }
					CachedItem.getGlobalNamesOf(entry).put(key.toUpperCase(), item.get(key));
				}

				// 項目内の文字列表
				Enumeration sections=item.children();
				while(sections.hasMoreElements()) {
					PropertyReader section=(PropertyReader)sections.nextElement();
					// Only children with the expected tag are read as scoped string tables; all
					// others are skipped.
					if(!section.getTag().equalsIgnoreCase(decode(""))) continue;

					Hashtable set=new Hashtable();
					keys=section.keys();
					while(keys.hasMoreElements()) {
						String key=(String)keys.nextElement();
						// As with locale sections, one attribute names the scope and the map is
						// stored under that value.
						if(key.equalsIgnoreCase(decode(""))) { CachedItem.getScopedNamesOf(entry).put(section.get(key), set); continue; }
						set.put(key.toUpperCase(), section.get(key));
					}
				}
			}
		}

		return true;
	}

	/**
	 * These package-level accessors return the live fields themselves.
	 */
	static CachedItem getCurrentOf(Localizer localizer) { return localizer.current; }

	static Hashtable getEntriesOf(Localizer localizer) { return localizer.entries; }

	static String getLocaleOf(Localizer localizer) { return localizer.locale; }

	static ItemObserver getObserverOf(Localizer localizer) { return localizer.observer; }

	// 各文字を位置に応じた値とXORする
	private static String decode(String s) {
		// Each character is XORed with one of five constants chosen by its index mod 5; running
		// the method twice gives back the input, since XOR undoes itself.
		char[] chars=s.toCharArray(); int len=chars.length;

		int i = 0;
		while(i < len) {
			int idx = i;
			char c = chars[idx];
			int xor;
			switch(i%5) { case 0: xor=0x4a; break; case 1: xor=0x16; break; case 2: xor=0x3f; break; case 3: xor=0x1a; break; default: xor=0x3a; }
			chars[idx] = (char)(c ^ xor);
			i++;
		}
		return new String(chars);
	}
}
