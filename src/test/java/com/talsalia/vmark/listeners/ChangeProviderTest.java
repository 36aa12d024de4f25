/*
 * Checks that a listener may remove itself during notification without disturbing delivery to the
 * others. The self-removing listener hears only the first change, while the listener added after
 * it hears both changes, in order.
 */
package com.talsalia.vmark.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChangeProviderTest {

    static class Source extends ChangeProvider<Source> {
        /**
         * Raises a notification with this source and the given property name.
         */
        void touch(String property) {
            changed(this, property);
        }
    }

    @Test
    void aListenerMayRemoveItselfWhileNotified() {
        final Source source = new Source();
        final List<String> heard = new ArrayList<>();
        source.addListener(new ChangeListener<Source>() {
            public void changed(Source item, String property) {
                heard.add("once " + property);
                source.removeListener(this);
            }
        });
        source.addListener((ChangeListener<Source>) (item, property) -> heard.add("always " + property));

        source.touch("a");
        source.touch("b");

        assertEquals(List.of("once a", "always a", "always b"), heard);
    }
}
