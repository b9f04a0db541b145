/*
 * Stand-in for the host platform's collection of entry rows, for building and testing outside
 * the platform. Left out when deployed to the platform.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
