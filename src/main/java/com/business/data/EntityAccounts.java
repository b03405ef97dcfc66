/*
 * Empty data class with no fields or methods.
 */
package com.business.data;

public class EntityAccounts {

}
