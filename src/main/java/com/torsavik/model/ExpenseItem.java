/*
 * Names one expense item by its Guid and a display name; it is a plain bean with direct accessors,
 * and both fields start null.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class ExpenseItem {
  private Guid expenseItemID;
  private String expenseItemName;
  
  public Guid getExpenseItemID() {
    return expenseItemID;
  }
  public void setExpenseItemID(Guid expenseItemID) {
    this.expenseItemID = expenseItemID;
  }
  public String getExpenseItemName() {
    return expenseItemName;
  }
  public void setExpenseItemName(String expenseItemName) {
    this.expenseItemName = expenseItemName;
  }
}
