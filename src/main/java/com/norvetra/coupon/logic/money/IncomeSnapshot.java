/*
 * Holds income totals as doubles, and each setter rounds its value to two decimal places before
 * storing it. The getters return the stored, already rounded values.
 */
package com.norvetra.coupon.logic.money;

import java.math.BigDecimal;

public class IncomeSnapshot
{
  private double dhMoney;
  private double flMoney;
  private double hbMoney;
  private double historyMoney;
  private double money;
  private double wflMoney;

  public double getDhMoney()
  {
    return this.dhMoney;
  }

  public double getFlMoney()
  {
    return this.flMoney;
  }

  public double getHbMoney()
  {
    return this.hbMoney;
  }

  public double getHistoryMoney()
  {
    return this.historyMoney;
  }

  public double getMoney()
  {
    return this.money;
  }

  public double getWflMoney()
  {
    return this.wflMoney;
  }

  public void setDhMoney(double value)
  {
    // Mode 4 is ROUND_HALF_UP, so 3.146 becomes 3.15. new BigDecimal(double) keeps the exact
    // binary value, so 2.675, stored just below that, becomes 2.67. Every setter here rounds the
    // same way.
    this.dhMoney = new BigDecimal(value).setScale(2, 4).doubleValue();
  }

  public void setFlMoney(double value)
  {
    this.flMoney = new BigDecimal(value).setScale(2, 4).doubleValue();
  }

  public void setHbMoney(double value)
  {
    this.hbMoney = new BigDecimal(value).setScale(2, 4).doubleValue();
  }

  public void setHistoryMoney(double value)
  {
    this.historyMoney = new BigDecimal(value).setScale(2, 4).doubleValue();
  }

  public void setMoney(double value)
  {
    this.money = new BigDecimal(value).setScale(2, 4).doubleValue();
  }

  public void setWflMoney(double value)
  {
    this.wflMoney = new BigDecimal(value).setScale(2, 4).doubleValue();
  }
}
