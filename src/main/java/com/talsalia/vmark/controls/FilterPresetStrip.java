/*
 * Presents a fixed catalogue of filter presets as a selectable grid, built on FilterStrip with a
 * FilterExecutor as its editable source. The constructor sets a 75-pixel cell size and turns on
 * toggle mode. It then clears the initialized flag, which selects index 0 if the model already
 * holds items. addFiltersOfType empties the model and refills it from presets. The static
 * ListenerSupport array read through getCache decides whether that refill stops after the first
 * preset, and whether the constructor stores lookupKey as the ListenerSupport marker.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.watermark.items.BackgroundFilter;
import com.talsalia.vmark.watermark.items.DropShadowFilter;
import com.talsalia.vmark.watermark.items.Filter;
import com.talsalia.vmark.watermark.items.GlassFilter;
import com.talsalia.vmark.watermark.items.GradientFilter;

import java.awt.Color;

public class FilterPresetStrip extends FilterStrip<Filter> {
	
    /**
     * Shared by every instance and replaced only through setCache. While it is null,
     * addFiltersOfType adds just the first preset and the constructor sets the ListenerSupport
     * marker.
     */
    private static ListenerSupport[] cache = new ListenerSupport[5];
    /**
     * Decoded once when the class loads. Its only use is as the argument to
     * ListenerSupport.setMarker in the constructor.
     */
    private static final String lookupKey = decode("");

	/**
	 * Array order is the order the cells appear in after addFiltersOfType. Entry 0 is null and
	 * passes every type test, so the empty-filter cell is kept whatever type is asked for. The
	 * same Filter objects are reused each time a strip is filled.
	 */
	public static final Filter[] presets = new Filter[] {
		// No Filter
		null,
		// Glass Filter
		new GlassFilter(Color.white),
		new GlassFilter(Color.black),
		// Drop Shadow Filter
		new DropShadowFilter(.025, .025, 3),
		new DropShadowFilter(.075, .075, 3),
		new DropShadowFilter(.15, .15, 3),
		new DropShadowFilter(.025, .025, 6),
		new DropShadowFilter(.075, .075, 6),
		new DropShadowFilter(.15, .15, 6),
		// Background Filter
		new BackgroundFilter(.5D, 1, new Color(0x66FFFFFF, true)),
		new BackgroundFilter(.25D, 1, new Color(0x66FFFFFF, true)),
		new BackgroundFilter(.125D, 1, new Color(0x66FFFFFF, true)),

		// Background Filter
		new BackgroundFilter(.5D, 1, new Color(0x66000000, true)),
		new BackgroundFilter(.25D, 1, new Color(0x66000000, true)),
		new BackgroundFilter(.125D, 1, new Color(0x66000000, true)),

		// Background Filter
		new BackgroundFilter(.5D, 0, new Color(0x66FFFFFF, true)),
		new BackgroundFilter(.25D, 0, new Color(0x66FFFFFF, true)),
		new BackgroundFilter(.125D, 0, new Color(0x66FFFFFF, true)),

		// Background Filter
		new BackgroundFilter(.5D, 0, new Color(0x66000000, true)),
		new BackgroundFilter(.25D, 0, new Color(0x66000000, true)),
		new BackgroundFilter(.125D, 0, new Color(0x66000000, true)),

		// Gradient Filter
		new GradientFilter(new Color(0x69D2E7), new Color(0xA7DBD8), false),
		new GradientFilter(new Color(0xF38630), new Color(0xE0E4CC), false),
		new GradientFilter(new Color(0xCDB380), new Color(0xE8DDCB), false),
		new GradientFilter(new Color(0x033649), new Color(0x036564), false),
		new GradientFilter(new Color(0x7A6A53), new Color(0x99B2B7), false),
		new GradientFilter(new Color(0x45ADA8), new Color(0x9DE0AD), false),
		new GradientFilter(new Color(0x490A3D), new Color(0xBD1550), false),
		new GradientFilter(new Color(0xE97F02), new Color(0xF8CA00), false),
		new GradientFilter(new Color(0x8A9B0F), new Color(0xF8CA00), false),
		new GradientFilter(new Color(0x6A4A3C), new Color(0x00A0B0), false),
		new GradientFilter(new Color(0x6A4A3C), new Color(0xCC333F), false),
		new GradientFilter(new Color(0xCC333F), new Color(0xEB6841), false),
		new GradientFilter(new Color(0xEB6841), new Color(0xEDC951), false),
		new GradientFilter(new Color(0xCBE86B), new Color(0xFFFFFF), false),
		new GradientFilter(new Color(0x1C140D), new Color(0xCBE86B), false),
		new GradientFilter(new Color(0x413E4A), new Color(0x73626E), false),
		new GradientFilter(new Color(0x73626E), new Color(0xB38184), false),
		new GradientFilter(new Color(0xB38184), new Color(0xF0B49E), false),
		new GradientFilter(new Color(0xF0B49E), new Color(0xF7E4BE), false),
		new GradientFilter(new Color(0xFF9C5B), new Color(0xFAD089), false),
		new GradientFilter(new Color(0xED303C), new Color(0xF5634A), false),
		new GradientFilter(new Color(0x3B8183), new Color(0xED303C), false),
		new GradientFilter(new Color(0x4DBCE9), new Color(0x26ADE4), false),
		new GradientFilter(new Color(0xA79C8E), new Color(0xF8ECC9), false),
		new GradientFilter(new Color(0xF1BBBA), new Color(0xF8ECC9), false),
		new GradientFilter(new Color(0xEB9F9F), new Color(0xF1BBBA), false),
		new GradientFilter(new Color(0x6B5344), new Color(0xEB9F9F), false),
		new GradientFilter(new Color(0xBBBB88), new Color(0xCCC68D), false),
		new GradientFilter(new Color(0xCCC68D), new Color(0xEEDD99), false),
		new GradientFilter(new Color(0xEEC290), new Color(0xEEDD99), false),
		new GradientFilter(new Color(0xEEC290), new Color(0xEEAA88), false),
		new GradientFilter(new Color(0x3FB8AF), new Color(0x7FC7AF), false),
		new GradientFilter(new Color(0x7FC7AF), new Color(0xDAD8A7), false),
		new GradientFilter(new Color(0xDAD8A7), new Color(0xFF9E9D), false),
		new GradientFilter(new Color(0xFF3D7F), new Color(0xFF9E9D), false),
		new GradientFilter(new Color(0x3D1C00), new Color(0xF0D8A8), false),
		new GradientFilter(new Color(0x3D1C00), new Color(0x86B8B1), false),
		new GradientFilter(new Color(0x86B8B1), new Color(0xF2D694), false),
		new GradientFilter(new Color(0xFA2A00), new Color(0xF2D694), false),
		new GradientFilter(new Color(0x5E412F), new Color(0xFCEBB6), false),
		new GradientFilter(new Color(0x78C0A8), new Color(0xFCEBB6), false),
		new GradientFilter(new Color(0x78C0A8), new Color(0xF07818), false),
		new GradientFilter(new Color(0xF07818), new Color(0xF0A830), false),
		new GradientFilter(new Color(0x515151), new Color(0xFFFFFF), false),
		new GradientFilter(new Color(0x00B4FF), new Color(0xFFFFFF), false),
		new GradientFilter(new Color(0x00B4FF), new Color(0xEEEEEE), false),
		new GradientFilter(new Color(0x107FC9), new Color(0x0E4EAD), false),
		new GradientFilter(new Color(0x0E4EAD), new Color(0x0B108C), false),
		new GradientFilter(new Color(0x0B108C), new Color(0x0C0F66), false),
		new GradientFilter(new Color(0x0C0F66), new Color(0x07093D), false),
		new GradientFilter(new Color(0x300030), new Color(0x480048), false),
		new GradientFilter(new Color(0x480048), new Color(0x601848), false),
		new GradientFilter(new Color(0x601848), new Color(0xC04848), false),
		new GradientFilter(new Color(0xC04848), new Color(0xF07241), false),
		new GradientFilter(new Color(0x91A398), new Color(0xE9E0D1), false),
		new GradientFilter(new Color(0x33605A), new Color(0x91A398), false),
		new GradientFilter(new Color(0x070001), new Color(0x33605A), false),
		new GradientFilter(new Color(0x070001), new Color(0x68462B), false),
	};

	// Undoes the per-character XOR applied to the stored key
	private static String decode(String s) {
		// Each character is XORed with 180 ^ key, where key is chosen by position modulo 7, so the
		// mask pattern repeats every seven characters. Because XOR is its own inverse, running the
		// routine on its output restores the input. Example: position 8 gives 8 % 7 = 1, so key
		// 140 and mask 180 ^ 140 = 56.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 140;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 254;
					break;
				case 4:
					key = 68;
					break;
				case 5:
					key = 255;
					break;
				default:
					key = 10;
					break;
			}
			// Every key is below 256, so the mask is too, and only the low byte of each char can
			// change.
			chars[i] = (char) (chars[i] ^ (180 ^ key));
		}
		// intern returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}

	public FilterPresetStrip() {
		// The base constructor calls the createModel override below during this super call, before
		// any line of this constructor runs.
		super(new FilterExecutor());
		
		// The local copy shadows the static field. It is read once, after super() has returned.
		ListenerSupport[] cache = getCache();
		model.setCellSize(75);
		// setToggleMode(true) calls setArmed(true), which calls setActive(true), so clicks and
		// hover both respond from here on.
		setToggleMode(true);
		// The base constructor left initialized true, so this is a real change. It reapplies
		// toggle mode and, if the model has items, selects index 0.
		setInitialized(false);

		if (cache==null) {
			// Runs only while no cache array has been set. FilterStrip's constructor checks
			// ListenerSupport.getMarker when it decides whether to allocate its shared strings
			// array.
			ListenerSupport.setMarker(lookupKey);
		}
	}

	public void addFilter(Filter filter) {
		// Appends at the current end, so repeated calls keep insertion order.
		insertItem(model.size(), filter);
	}

	public void addFiltersOfType(Integer type) {
		// Clearing first makes each call replace the shown set rather than extend it.
		clearItems();
		
		ListenerSupport[] cache = getCache();
		for (Filter filter : presets)
		{
			// A null type keeps every preset. For any given type the result is the null entry
			// followed by the matching presets, in array order.
			if (type==null || filter==null || filter.getType()==type.intValue())
				addFilter(filter);
			
			// With a null cache the loop ends after its first pass, so only the null entry is
			// added.
			if (cache==null) break;
		}
	}

	@Override
	protected ItemList<Filter> createModel(Editable<Filter> source) {
		return new ItemList<Filter>(source,false);
	}

	/**
	 * Replaces the array for every instance. Setting it to null changes later addFiltersOfType
	 * calls and later constructions.
	 */
	public static void setCache(ListenerSupport[] cache) {
		FilterPresetStrip.cache = cache;
	}

	public static ListenerSupport[] getCache() {
		return cache;
	}

}
