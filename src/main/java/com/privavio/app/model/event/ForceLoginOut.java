package com.privavio.app.model.event;

/**
 * @类说明：强制退出
 */
public class ForceLoginOut {

}
