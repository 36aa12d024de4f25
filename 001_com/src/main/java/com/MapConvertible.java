package com;

public interface MapConvertible {
    Object toMap();
}
