package cn.li4.zhentibanlv.event;

/**
 * A note was changed or deleted; the note lists reload.
 */
public class RefreshNoteListEvent {
}
