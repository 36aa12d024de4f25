/*
 * Marks an object that can render itself as a JSON-ready value through asJson.
 */
package com;

public interface JsonSerializable {
    Object asJson();
}
