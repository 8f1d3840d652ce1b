/*
 * Names the host activity's lifecycle and callback stages that an agent can handle, including two
 * special stop and display cases.
 */
package fendebex.framework.enumtype;

public enum AgentFuncType {
	kAgentFuncTypeOnStartHandle,
	kAgentFuncTypeOnResumeHandle,
	kAgentFuncTypeOnPauseHandle,
	kAgentFuncTypeOnStopHandle,
	kAgentFuncTypeGameWillNotShowInSDKRun,
	kAgentFuncTypeOnActivityResultHandle,
	kAgentFuncTypeOnConfigurationChangedHandle,
	kAgentFuncTypeOnSaveInstanceStateHandle,
	kAgentFuncTypeOnNewIntentHandle,
	kAgentFuncTypeOnRestartHandle,
	kAgentFuncTypeOnStopBeforeSuperHandle,
	kAgentFuncTypeOnDestroyHandle,
	kAgentFuncTypeOnCreateHandle
}
