/*
 * Seven status constants, IDLE to FINISH, with no fields or behaviour.
 */
package com.xiao.parent.ui.bean;

public enum PlayerStatus {
  IDLE,

  LOADING,

  SUCCESS,

  STOPPING,

  FAILED,

  EXCEPTION,

  FINISH;

  private PlayerStatus() {
  }
}
