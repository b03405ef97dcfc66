/*
 * Empty class with no fields or methods, so it offers nothing to call.
 */
package com.pelratra.sports.home.serviceImp;

public class Server4FragementActiveDetail {
}
