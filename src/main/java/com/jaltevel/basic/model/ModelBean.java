package com.jaltevel.basic.model;

import java.io.Serializable;

/**
 * 数据模型对象的基类
 */
public class ModelBean implements Serializable {
}
