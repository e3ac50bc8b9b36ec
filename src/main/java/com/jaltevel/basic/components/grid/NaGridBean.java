/*
 * Abstract serializable base for items shown by NaGridAdapter; it adds no members.
 */
package com.jaltevel.basic.components.grid;

import com.jaltevel.basic.model.ModelBean;

import java.io.Serializable;

public abstract class NaGridBean extends ModelBean implements Serializable {
}
