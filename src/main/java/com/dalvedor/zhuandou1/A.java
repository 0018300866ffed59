package com.dalvedor.zhuandou1;

/**
 * 占位的空类
 * 
 */
public class A {

}
