package com.welvotec.kingfisher.notiface;

/**
 * Empty class that declares no fields, constructors or methods of its own.
 */
public class NotifaceNearData {
}
