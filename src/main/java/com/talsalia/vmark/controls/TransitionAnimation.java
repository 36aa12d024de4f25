/*
 * Drives a transition panel's content swap. Each frame stores the fraction as progress and
 * repaints. At the end, progress becomes 1, both snapshots and the painter are dropped, and the
 * real content, hidden during the blend, is shown again.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ListenerSupport;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.core.animation.timing.Animator;

class TransitionAnimation extends TimingTargetAdapter {

	final TransitionPanel owner;
	private static final String resetKey;

	// Decodes the string constant.
	static {
		char[] chars = "".toCharArray();
		int n = 0;
		if (chars.length > 0) do {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 159;
				break;
			case 1:
				mask = 216;
				break;
			case 2:
				mask = 193;
				break;
			case 3:
				mask = 42;
				break;
			case 4:
				mask = 168;
				break;
			case 5:
				mask = 26;
				break;
			default:
				mask = 43;
				break;
			}
			chars[n] = (char) (chars[n] ^ (159 ^ mask));
			n++;
		} while (n < chars.length);
		resetKey = new String(chars).intern();
	}

	TransitionAnimation(TransitionPanel owner) {
		this.owner = owner;
	}

	@Override
	public void timingEvent(Animator source, double fraction) {
		TransitionPanel.setProgress(owner, (float) fraction);
		owner.repaint();
	}

	@Override
	public void end(Animator source) {
		TransitionPanel.setProgress(owner, 1.0f);
		TransitionPanel.setOldSnapshot(owner, null);
		String s = TransitionPanel.getStoredValue();
		TransitionPanel.setNewSnapshot(owner, null);
		TransitionPanel.setTransition(owner, null);

		// A swap with null content leaves the panel without a child, so there is nothing to show.
		if (owner.getComponentCount() == 0)
			return;
		// Index 0 is the content that swapContent added and then hid after taking the new
		// snapshot.
		owner.getComponent(0).setVisible(true);

		if (ListenerSupport.getMarker() != null)
			TransitionPanel.setStoredValue(resetKey);
	}

}
