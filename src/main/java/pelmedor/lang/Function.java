/*
 * Base class for every function node of the language. link receives the parsed parameter nodes,
 * stores them as children with this node as their caller, and checks them against the rows of
 * types that strict returns. Only then does it hand them to params. _init and _destroy visit the
 * children before the node itself, and the caller chain feeds getCallTrace for messages.
 */
package pelmedor.lang;

import pelmedor.system.Config;
import pelmedor.system.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class Function {
	/**
	 * Parent node, set by the parent's link; it is null at the root, which ends the trace walk.
	 */
	private Function caller;
	private String callName;
	private int tokenIndex;
	private List<String> tokenList;

	/**
	 * Starts empty, so _init and _destroy on an unlinked node reach no children.
	 */
	protected Function[] funcs = new Function[0];

	protected boolean debug;

	public void setCallName(String callName){
		this.callName = callName;
	}

	public void setDebug(boolean debug){
		this.debug = debug;
	}

	public String getCallName(){
		return callName;
	}

	public List<String> getTokenList(){
		return tokenList;
	}
	public void setCaller(Function caller){ this.caller = caller;}
	public Function getCaller(){ return caller;}
	public void setTokenIndex(int tokenIndex){ this.tokenIndex = tokenIndex;}
	public int getTokenIndex(){return tokenIndex;}

	/**
	 * Children are initialised before this node's own init, so an init override can count on its
	 * parameters being ready.
	 */
	public void _init(Config config, Logger logger) throws FunctionException{

		for (int i = 0; i < funcs.length; i++) {
			funcs[i]._init(config, logger);
		}

		init(config, logger);
	}


//Override me
	public void init(Config config, Logger logger) throws FunctionException{}

	/**
	 * Destruction also runs the children first and then this node.
	 */
	public void _destroy() throws FunctionException{

		for (int i = 0; i < funcs.length; i++) {
			funcs[i]._destroy();
		}

		destroy();
	}

	//Override me
	public void destroy() throws FunctionException{}

	public abstract FunctionType[][] strict();

	/**
	 * Example: node c called by b, which is called by root a, gives a()->b()->c(); the list is
	 * built innermost first and then read backwards.
	 */
	public String getCallTrace(){
		List<String> calls = new ArrayList<String>();
		calls.add(callName);

		for (Function f = caller; f!=null; f = f.getCaller()){
			calls.add(f.getCallName());
		}

		StringBuilder callBuf = new StringBuilder();

		int comma = 0;
		for ( int i = calls.size()-1; i >= 0; i--){
			if ( comma > 0 ) callBuf.append("->");
			comma++;
			callBuf.append(calls.get(i)+"()");
		}

		return callBuf.toString();
	}

	public void link(Object[] params) throws CompilationException{

		funcs = new Function[params.length];

		for (int i = 0; i < params.length; i++) {
			funcs[i] = (Function)params[i];
			funcs[i].setCaller(this);
		}

		// Each row lists one allowed sequence of parameter types. A null table turns checking off,
		// and an empty table accepts only calls with no parameters.
		FunctionType[][] allowGroup = strict();

		boolean lengthGood = false;
		boolean allowed = false;

		if ( allowGroup != null ){

			if ( allowGroup.length == 0 && funcs.length == 0 ){
				lengthGood = true;
				allowed = true;
			}

			for (int i = 0; i < allowGroup.length; i++) {

				FunctionType[] allow = allowGroup[i];

				// The count is checked against every row first, so a wrong number of parameters
				// gets its own error before any types are compared.
				if (funcs.length == allow.length){
					lengthGood = true;
				}
			}

			if (!lengthGood) throw new CompilationException(tokenIndex, new UsageException("Invalid parameter count:" + funcs.length, this ));

			for (int d = 0; d < allowGroup.length; d++) {

				FunctionType[] allow = allowGroup[d];

				// The first row whose types all match accepts the call.
				if ( functionsMatch( funcs, allow ) ){
					allowed = true;
					break;
				}
			}

			if ( !allowed ) throw new CompilationException(tokenIndex + 2, new UsageException("Invalid parameters for function: " + getCallName(), this));
		}

		// params runs only after the checks pass, so subclasses with a non-null type table can
		// cast their parameters without testing them.
		this.params(funcs);
	}

	private boolean functionsMatch(Function[] funcs, FunctionType[] allow){
			if (funcs.length != allow.length) return false;

			for (int i = 0; i < funcs.length; i++) {
				Class funcClass = funcs[i].getClass();
				String allowedFunc = allow[i].getClassName();

				if (!functionMatch(funcClass, allowedFunc)) return false;
			}

			return true;
	}

	/**
	 * Collects the names of the class, every superclass, the interfaces each one declares and
	 * those interfaces' direct parents, then compares fully qualified names. For example,
	 * Dimensions matches KeyFunction through Dimension.
	 */
	private boolean functionMatch( Class funcClass, String allowedFunc ){

		List<String> compareTo = new ArrayList<String>();

		for (Class c = funcClass; c!=null; c = c.getSuperclass()){

			String name = c.getName();
			compareTo.add(name);

			Class[] interfaces = c.getInterfaces();

			for (int n = 0; n < interfaces.length; n++){

				String iname = interfaces[n].getName();
				compareTo.add(iname);

				Class[] si = interfaces[n].getInterfaces();

				for (int i = 0; i < si.length; i++) {
					compareTo.add(si[i].getName());
				}
			}
		}

		for (int n = 0; n < compareTo.size(); n++){
			String iname = compareTo.get(n);

			if (iname.equals(allowedFunc)){
				return true;
			}
		}
					
		return false;
	}


	/**
	 * Maps a fully qualified interface name back to the name of its FunctionType constant, or to
	 * null if none matches.
	 */
	public String getReturnType(String iname){
		for (FunctionType ft : FunctionType.values()){
			if (ft.getClassName().equals(iname)) return ft.toString();
		}
		return null;
	}


//Override me
	public void params(Function[] params) throws ParameterException{}
}
