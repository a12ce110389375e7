/*
 * Behaves like AboutActivity in everything except the page, which comes from set_rule.
 */
package com.belmeto.poker;

/**
 * 游戏规则：帮助界面打开的说明页，内容写在 set_rule 布局里，只有返回
 */
public class GameRuleActivity extends AboutActivity
{
	@Override
	protected int layout()
	{
		return R.layout.set_rule;
	}
}
