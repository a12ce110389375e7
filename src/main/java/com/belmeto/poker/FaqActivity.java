/*
 * Reuses AboutActivity's back handling and offline dialogs, swapping in only the set_faq layout.
 */
package com.belmeto.poker;

/**
 * 常见问题：帮助界面打开的说明页，内容写在 set_faq 布局里，只有返回
 */
public class FaqActivity extends AboutActivity
{
	@Override
	protected int layout()
	{
		return R.layout.set_faq;
	}
}
