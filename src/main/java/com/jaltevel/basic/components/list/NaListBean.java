/*
 * Abstract serializable base for rows shown by NaListAdapter; it declares no members of its own.
 */
package com.jaltevel.basic.components.list;

import com.jaltevel.basic.model.ModelBean;

import java.io.Serializable;

public abstract class NaListBean extends ModelBean implements Serializable {
}
