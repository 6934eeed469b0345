package droom.daro.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * 동작만 실행하는 콜렉터 클래스
 */
public final class ActionCollector implements FlowCollector {
    public final Function0 action;

    public ActionCollector(Function0 action) {
        this.action = action;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Only Boolean values are expected; the value itself is ignored
        ((Boolean) value).booleanValue();
        // Runs the action on every emitted value; the cast above throws first if the value is null
        // or not a Boolean.
        action.invoke();
        return Unit.INSTANCE;
    }
}
