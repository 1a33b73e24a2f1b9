/*
 * Holds one shared static list of Scene objects, empty at start.
 */
package com.example.wallapp.bean;

import java.util.ArrayList;
import java.util.List;

public class SpecialScene {
	public static List<Scene> mSpecialScene = new ArrayList<Scene>();
}
