/*
 * Lists share targets; kShareTypeAll comes first, and Line and Facebook have separate entries by
 * content kind.
 */
package fendebex.framework.enumtype;

public enum ShareType {
	kShareTypeAll, 
	kShareTypeSinaWeibo, 
	kShareTypeQQZone, 
	kShareTypeWeixin, 
	kShareTypeQQFriend, 
	kShareTypeTecentWeibo, 
	kShareTypeRenren,
	kShareTypeYixin,
	kShareTypeLineForText, 
	kShareTypeLineForPic, 
	kShareTypeFacebookForLink, 
	kShareTypeFacebookForText,
	kShareTypeFacebookForPic
}
