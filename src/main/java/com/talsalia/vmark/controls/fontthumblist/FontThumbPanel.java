/*
 * Shows one thumbnail per FontDescriptor on a FilterStrip laid out by FontThumbnailGrid. Picking a
 * family with more than one style puts a FontThumbStrip over that cell and fades it in with a
 * short Animator. Mouse presses and font refreshes hide the strip through clearSelection, which
 * also cancels a running fade.
 */
package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.controls.FilterStrip;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.concurrent.TimeUnit;

public class FontThumbPanel extends
		FilterStrip<FontDescriptor> implements FontSelectionListener {
	protected final FontThumbStrip strip;
	private org.jdesktop.core.animation.timing.Animator animator;
	private static final String key;

	// Расшифровка строкового ключа
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0) do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 152;
				break;
			case 1:
				mask = 146;
				break;
			case 2:
				mask = 165;
				break;
			case 3:
				mask = 51;
				break;
			case 4:
				mask = 173;
				break;
			case 5:
				mask = 210;
				break;
			default:
				mask = 91;
				break;
			}
			chars[index] = (char) (chars[index] ^ (25 ^ mask));
			index++;
		} while (index < chars.length);
		key = new String(chars).intern();
	}

	protected FontThumbPanel() {
		super(new FontThumbFactory());

		((FontThumbFactory)source).setPanel(this);
		setLayout(new FontThumbnailGrid(this));
		
		FontDescriptor.getMarker();
		
		getLayout().setMargin(0);
		setToggleMode(true);
		setInitialized(false);
		
		applyUI(new FontThumbListUi());

		strip = new FontThumbStrip(this);
		add(strip);

		// Only when ListenerSupport has a marker does key become the shared FontDescriptor marker
		// that fireSelected reads.
		if (ListenerSupport.getMarker() != null)
			FontDescriptor.setMarker(key);
	}

	protected int getSelectedIndex() {
		return strip.getSelectedIndex();
	}

	protected FontDescriptor getSelectedDescriptor() {
		return model.getSelectedValue();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		clearSelection();
	}

	@Override
	public void onSelectionChanged() {
		fireCleared();
	}

	@Override
	public void onFontsRefreshed() {
		clearSelection();
	}

	@Override
	protected void fireSelected(final int index) {		
		super.fireSelected(index);

		String marker = FontDescriptor.getMarker();
		FontDescriptor descriptor = model.getSelectedValue();
		// A family with a single style has nothing to pick, so the strip is cleared. With a null
		// marker the strip is shown and then cleared at once.
		if(descriptor.getStyles().length > 1) {
			showItem(descriptor, getLayout().cellBounds(index));
			
			if(marker != null)
				return;
		}
		
		clearSelection();
	}

	/**
	 * Places strip over the given cell and fades it in; a new call first cancels any fade still
	 * running.
	 */
	void showItem(FontDescriptor descriptor, Rectangle cellBounds) {
		strip.setDescriptor(descriptor);
		strip.setBounds(cellBounds);

		// Останавливаем текущую анимацию
		if (animator != null) {
			if (animator.isRunning())
				animator.cancel();
		}

		// A panel that is not yet displayable gets no animation; the strip becomes fully opaque at
		// once.
		if (!isDisplayable()) {
			strip.setAlpha(255);
			return;
		}

		int startAlpha = strip.getAlpha();
		animator = new org.jdesktop.core.animation.timing.Animator.Builder()
				.setDuration(100L, TimeUnit.MILLISECONDS)
				.setStartDirection(org.jdesktop.core.animation.timing.Animator.Direction.FORWARD)
				.setInterpolator(new window.TrapezoidWindow(0.7, 0.3)).setRepeatCount(1L)
				.addTarget(new AlphaFadeListener(this, startAlpha)).build();
		animator.start();
	}

	/**
	 * Any running fade is cancelled first, then strip is hidden at alpha 0 and loses its
	 * descriptor.
	 */
	void clearSelection() {
		if (animator != null) {
			if (animator.isRunning())
				animator.cancel();
		}
		strip.setAlpha(0);
		strip.setDescriptor(null);
	}
}
