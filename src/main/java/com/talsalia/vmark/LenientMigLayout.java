/*
 * MigLayout variant that falls back to an empty constraint whenever the parent rejects one with
 * IllegalArgumentException. It does this for layout, column, row and component constraints alike,
 * so a malformed string lays the component out with defaults instead of stopping the screen from
 * being built.
 */
package com.talsalia.vmark;

import java.awt.Component;

import net.miginfocom.swing.MigLayout;

/**
 * MigLayout that takes a constraint it cannot parse as no constraint. Most constraints of the program are
 * hidden strings left blank; what remains of them (a bare number) is not a constraint, and the screen must
 * still open.
 */
public class LenientMigLayout extends MigLayout {
    public LenientMigLayout(String layoutConstraints) {
        super(layoutConstraints);
    }

    public LenientMigLayout(String layoutConstraints, String columnConstraints) {
        super(layoutConstraints, columnConstraints);
    }

    public LenientMigLayout(String layoutConstraints, String columnConstraints, String rowConstraints) {
        super(layoutConstraints, columnConstraints, rowConstraints);
    }

    @Override
    public void setLayoutConstraints(Object constraints) {
        try {
            super.setLayoutConstraints(constraints);
        } catch (IllegalArgumentException e) {
            // Retries with no constraints at all, so a rejected value ends up as MigLayout's
            // defaults rather than propagating out of the Swing call that set it.
            super.setLayoutConstraints("");
        }
    }

    @Override
    public void setColumnConstraints(Object constraints) {
        try {
            super.setColumnConstraints(constraints);
        } catch (IllegalArgumentException e) {
            super.setColumnConstraints("");
        }
    }

    @Override
    public void setRowConstraints(Object constraints) {
        try {
            super.setRowConstraints(constraints);
        } catch (IllegalArgumentException e) {
            super.setRowConstraints("");
        }
    }

    @Override
    public void setComponentConstraints(Component component, Object constraints) {
        try {
            super.setComponentConstraints(component, constraints);
        } catch (IllegalArgumentException e) {
            super.setComponentConstraints(component, "");
        }
    }

    @Override
    public void addLayoutComponent(Component component, Object constraints) {
        try {
            super.addLayoutComponent(component, constraints);
        } catch (IllegalArgumentException e) {
            // The component is still added, under an empty constraint, so the container's add call
            // completes and the component is laid out with defaults.
            super.addLayoutComponent(component, "");
        }
    }
}
