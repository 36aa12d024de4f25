/*
 * Empty marker class that FontStyleComparator takes as an extra constructor argument.
 */
package com.talsalia.vmark.controls.fontthumblist;

class ComparatorAccessTag {
}
