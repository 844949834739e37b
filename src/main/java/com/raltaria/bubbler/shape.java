/*
 * Pairs a level's target score with its numeric image-resource strings.
 */
package com.raltaria.bubbler;

import java.util.List;

public class shape {
	int target;
	List<String> images;
}
