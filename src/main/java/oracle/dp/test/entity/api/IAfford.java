/*
 * Declares a single check of whether a given amount of money suffices.
 */
package oracle.dp.test.entity.api;

public interface IAfford {
 public boolean canAfford(int pocketMoney);
}
