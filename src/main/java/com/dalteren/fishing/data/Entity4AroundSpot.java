package com.dalteren.fishing.data;

import com.pelratra.sports.common.entity.Entity4Base;

/**
 * The answer of ApiApp.findAroundSpot: the envelope of the spots near a point (no caller reads
 * the spots themselves).
 */
public class Entity4AroundSpot extends Entity4Base {
}
