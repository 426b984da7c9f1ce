/*
 * Stores one log entry as three strings: a time, a function name and an exception text. The single
 * constructor requires all three values when an instance is created, though any of them may be
 * null. The setters can replace each value later.
 */
package com.torsavik.model;

public class MISALog {
  private String timeLog;
  private String exception;
  private String functionName;
  
  /**
   * Parameters come in the order timeLog, functionName, exception, which differs from the field
   * order, so callers must pass the function name second.
   */
  public MISALog(String timeLog,String functionName,String exception) {
    this.timeLog = timeLog;
    this.exception = exception;
    this.functionName = functionName;
  }
  public String getTimeLog() {
    return timeLog;
  }
  public void setTimeLog(String timeLog) {
    this.timeLog = timeLog;
  }
  public String getException() {
    return exception;
  }
  public void setException(String exception) {
    this.exception = exception;
  }
  public String getFunctionName() {
    return functionName;
  }
  public void setFunctionName(String functionName) {
    this.functionName = functionName;
  }
}
