package com.midenix.ms.po;

/**
 * VideoActivity 声明了它的列表，但没有用到任何成员。
 */
public class Fruit {
}
